/*
 * Static helpers for Android text and date display: sizing and colouring text with spans,
 * estimating text width in weighted character units, showing or hiding the soft keyboard,
 * hit-testing a touch against an EditText, and turning timestamps into formatted or relative
 * labels. The date methods share the public static SimpleDateFormat fields below. Every parse
 * passes a ParsePosition, so a failed parse gives null instead of an exception, and callers then
 * return an empty string, zero, the input unchanged or the current time. textWidth and
 * truncateToWidth use the same character weights, so a width measured by one matches where the
 * other cuts. The relative-time methods go through parseCalendar, which falls back to the current
 * time when parsing fails.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期、文本处理工具类
 *
 */
public class DateTextUtils {

    /**
     * Fallback pattern used by formatDate, the formatDisplayDate overloads and formatRfc822Date
     * when no format is given. Fields built without a Locale use the device default locale for
     * names and digits.
     */
    public static SimpleDateFormat defaultCnDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Default parser for parseCalendar when it is given null, so formatTimeAgoDefault expects
     * strings in this pattern. Locale.US keeps weekday and month names in English whatever the
     * device locale is.
     */
    public static SimpleDateFormat rfc822Format =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    public static SimpleDateFormat amPmZoneFormat =
            new SimpleDateFormat("MMM dd hh:mma z", Locale.US);
    /**
     * The leading space in this pattern and the next one is literal text in the output.
     */
    public static SimpleDateFormat hourFormat = new SimpleDateFormat(" H");
    public static SimpleDateFormat cnDayFormat = new SimpleDateFormat(" d日");
    public static SimpleDateFormat cnMonthDayFormat = new SimpleDateFormat("MM月dd日");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat cnMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat shortDateTimeSecFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM");
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat cnDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat dateHourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    public static SimpleDateFormat dateTimeMinuteFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat cnDateTimeMinuteFormat =
            new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public static SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat ascTimeFormat =
            new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    /**
     * Suffixes appended after a whole-number count by formatTimeAgo and formatSmartDate, so 5
     * minutes becomes "5" followed by minutesAgo.
     */
    public static final String secondsAgo = "秒前";
    public static final String minutesAgo = "分钟前";
    public static final String hoursAgo = "小时前";
    public static final String daysAgo = "天前";
    /**
     * The trailing space separates this prefix from the HH:mm time that formatSmartDate appends.
     */
    public static final String todayPrefix = "今天 ";

    /**
     * 以不受限制的父尺寸测量View，布局高度大于0时按该高度精确测量，否则高度不限。
     *
     * @param view 需要测量的View
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            // A view that has not been added to a parent may have no layout params, so it is
            // measured as match-parent width and wrap-content height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec 0 means UNSPECIFIED with no padding: a fixed positive width becomes an
        // EXACTLY spec, while MATCH_PARENT or WRAP_CONTENT becomes an unspecified one.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // After this call the results are read from getMeasuredWidth and getMeasuredHeight;
        // nothing is returned.
        view.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Scales the whole string by f and colours it with cor unless cor is 0. A colour value of 0,
     * which is transparent black, therefore cannot be requested. Null input returns null.
     */
    public static SpannableString spanText(String cs, float f, int cor) {
        SpannableString ss = (null != cs) ? new SpannableString(cs) : null;
        if (null != ss) {
            ss.setSpan(new RelativeSizeSpan(f), 0, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (cor != 0) {
                ss.setSpan(new ForegroundColorSpan(cor), 0, ss.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
        return ss;
    }

    /**
     * Colours only the half-open range [start, end). For "abcdef" with start 2 and end 4, only
     * "cd" is coloured. An empty or out-of-bounds range returns null rather than an unstyled
     * string.
     */
    public static SpannableString colorSpanRange(String cs, int start, int end, int cor) {
        SpannableString ss = null;
        if (null != cs && start < end && start >= 0 && end <= cs.length()) {
            ss = new SpannableString(cs);
            ss.setSpan(new ForegroundColorSpan(cor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    public static SpannableString spanByLength(String cs, int len) {
        SpannableString ss = (null != cs) ? new SpannableString(cs) : null;
        if (null != ss) {
            // The float cast avoids integer division. The ratio is clamped to [0.8, 1]: len 8 on
            // 10 characters gives 0.8, len 9 gives 0.9, and len 12 gives 1.
            float f = ((float) len) / cs.length();
            if (f >= 1) {
                f = 1;
            } else if (f < 0.8f) {
                f = 0.8f;
            }
            ss.setSpan(new RelativeSizeSpan(f), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString spanRelativeSize(String cs, float f) {
        SpannableString ss = (null != cs) ? new SpannableString(cs) : null;
        if (null != ss) {
            ss.setSpan(new RelativeSizeSpan(f), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static void setSmallText(TextView tv, String text) {
        if (null != tv && null != text) {
            tv.setText(spanRelativeSize(text, 0.9f));
        }
    }

    /**
     * width is in textWidth units, where a CJK letter counts 1 and other characters count 0.5. For
     * example, width 5 with ten Chinese characters measures 10, so the text is shrunk to 0.5 of
     * its size. The scale never goes below 0.3.
     */
    public static void setTextFitWidth(TextView tv, String text, float width) {
        if (null != tv && null != text && width > 0) {
            float twidth = textWidth(text);
            if (width < twidth) {
                float f = width / twidth;
                if (f < 0.3f) {
                    f = 0.3f;
                }
                tv.setText(spanRelativeSize(text, f));
            } else {
                tv.setText(text);
            }
        }
    }


    /**
     * Returns the result from InputMethodManager. It returns false when the context, view or
     * service is missing. The view must be attached, since its window token identifies the window.
     */
    public static boolean hideKeyboard(Context ctx, View editText) {
        boolean isSuc = false;
        if (ctx != null && editText != null) {
            InputMethodManager imm = (InputMethodManager) ctx.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                isSuc = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        return isSuc;
    }

    /**
     * The request is passed to InputMethodManager with no flags. Null arguments or a missing
     * service do nothing.
     */
    public static void showKeyboard(Context ctx, View view) {
        if (ctx != null && view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Compares getX and getY with the EditText's position in its window, so the event must be in
     * window coordinates. The inequalities are strict, so a touch exactly on an edge counts as
     * outside. Views that are not an EditText always return false.
     */
    public static boolean isEventInEditText(View targetView, MotionEvent event) {
        boolean isEventInEditText = false;
        if (targetView != null && targetView instanceof EditText) {
            int[] leftTop = {0, 0};
            targetView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int bottom = leftTop[1] + targetView.getHeight();
            // This works back to leftTop[1], the top of the view in window coordinates.
            int top = bottom - targetView.getHeight();
            int right = left + targetView.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isEventInEditText = true;
            }
        }
        return isEventInEditText;
    }

    /**
     * Only URLs that URLUtil accepts start a video viewer; anything else is silently ignored. ctx
     * must be non-null for a valid URL. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * the activity.
     */
    public static void openVideoUrl(Context ctx, String url) {
        if (url != null) {
            if (URLUtil.isValidUrl(url)) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setDataAndType(uri, "video/*");
                ctx.startActivity(it);
            }
        }
    }

    public static String extractNumber(String s) {
        if (s != null) {
            // The greedy leading .* combined with the digit lookbehind captures the whole last run
            // of digits. For "ab12cd345" the result is "345". Input with no digits returns "".
            String patternStr = "^.*((?<!\\d)\\d+).*$";
            Pattern pttn = Pattern.compile(patternStr);
            Matcher matcher = pttn.matcher(s);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    public static String substringBetween(String s, String pre, String post) {
        String bt = null;
        if (s != null && pre != null && post != null) {
            // pre and post are inserted as regex text without quoting, so any metacharacters in
            // them act as regex. The lookarounds leave the markers out of the match, and .+? takes
            // the shortest non-empty text. For "key=42;" with "=" and ";" the result is "42". When
            // nothing matches, the result is null, unlike extractNumber which returns "".
            String patternStr = "(?<=" + pre + ").+?(?=" + post + ")";
            Pattern pttn = Pattern.compile(patternStr);
            Matcher matcher = pttn.matcher(s);
            if (matcher.find()) {
                bt = matcher.group();
            }
        }
        return bt;
    }

    /**
     * 中文1.0 英文0.5
     */
    public static float textWidth(String text) {
        float width = 0;
        if (TextUtils.isEmpty(text)) {
            return width;
        }

        // ASCII digits and letters count 0.5, other letters such as CJK count 1, and everything
        // else counts 0.5. For example, "ab中" measures 2.0. The backward loop order does not
        // affect the sum.
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')) {
                width += 0.5;
            } else if (Character.isLetter(c)) {
                width++;
            } else {
                width += 0.5;
            }
        }
        return width;
    }

    public static int roundedTextWidth(String s) {
        // Math.round rounds halves up, so "abc" (1.5) gives 2 and "a" (0.5) gives 1.
        return Math.round(textWidth(s));
    }

    /**
     * 按长度截取文本
     *
     * @param text     原文本
     * @param maxWidth 最大长度
     *                 中文按1.0计算，英文、数字及其他字符按0.5计算
     * @return 截取后的文本
     */
    public static String truncateToWidth(String text, int maxWidth) {
        // Cuts after the first character at which the running width reaches maxWidth, and keeps
        // that character. The result can therefore exceed maxWidth by up to 0.5. For example,
        // "abc中文" with max 2 reaches 2.5 at 中 and returns "abc中". Text that never reaches the
        // limit is returned whole. Empty text or a non-positive limit gives "".
        String txt = "";
        if (!TextUtils.isEmpty(text) && maxWidth > 0) {
            txt = text;
            float width = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if ((c >= '0' && c <= '9')
                        || (c >= 'a' && c <= 'z')
                        || (c >= 'A' && c <= 'Z')) {
                    width += 0.5;
                } else if (Character.isLetter(c)) {
                    width += 1;
                } else {
                    width += 0.5;
                }
                if (width >= maxWidth) {
                    txt = text.substring(0, i + 1);
                    break;
                }
            }
        }
        return txt;
    }


    /**
     * Only 0 to 9 are padded. Negative values are returned unpadded.
     */
    private static String padTwoDigits(int v) {
        String s;
        if (v >= 0 && v < 10) {
            s = "0" + Integer.toString(v);
        } else {
            s = Integer.toString(v);
        }
        return s;
    }

    /**
     * Under an hour the result is mm:ss, for example 125 gives "02:05". From an hour up it is
     * hh:mm:ss, for example 3725 gives "01:02:05". Inputs of 100 hours or more collapse to
     * "99:59:59", and non-positive inputs give "00:00".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        int mins = seconds / 60;
        StringBuilder sb = new StringBuilder();
        if (mins < 60) {
            int sec = seconds % 60;
            sb.append(padTwoDigits(mins)).append(':');
            sb.append(padTwoDigits(sec));
        } else {
            int hours = mins / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            mins = mins % 60;
            sb.append(padTwoDigits(hours)).append(':').append(padTwoDigits(mins)).
                    append(':').append(padTwoDigits(seconds - hours * 3600 - mins * 60));
        }
        return sb.toString();
    }


    /**
     * A null format falls back to defaultCnDateFormat; a null date gives "".
     */
    public static String formatDate(SimpleDateFormat dateFormat, Date date) {
        if (dateFormat == null) {
            dateFormat = defaultCnDateFormat;
        }
        return (date != null) ? dateFormat.format(date) : "";
    }

    /**
     * datems is epoch milliseconds.
     */
    public static String formatDate(SimpleDateFormat dateFormat, long datems) {
        return formatDate(dateFormat, new Date(datems));
    }

    public static String currentDate() {
        return formatDate(dateFormat, new Date());
    }

    public static String currentTime() {
        return formatDate(timeFormat, new Date());
    }

    /**
     * Today's timestamps show only the time; other days also show month and day. The day
     * comparison is done in the default time zone.
     */
    public static String formatByDay(long timestamp, boolean withSeconds) {
        SimpleDateFormat sdf;
        if (isToday(timestamp)) {
            sdf = withSeconds ? timeFormat : hourMinuteFormat;
        } else {
            sdf = withSeconds ? shortDateTimeSecFormat : shortDateTimeFormat;
        }
        return sdf.format(new Date(timestamp));
    }

    public static String formatRfc822Date(String s) {
        String ds = "";
        if (s != null) {
            // Parsing starts at index 0 and does not need to consume the whole string, so trailing
            // text is ignored. A failed parse leaves the result "".
            Date pdate = rfc822Format.parse(s, new ParsePosition(0));
            if (pdate != null) {
                ds = defaultCnDateFormat.format(pdate);
            }
        }
        return ds;
    }

    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static Calendar parseCalendar(SimpleDateFormat sdf, String s) {
        if (sdf == null) {
            sdf = rfc822Format;
        }
        // The calendar is cloned so that setTime does not change the shared format's calendar; the
        // copy keeps that format's time zone. A null or unparseable string leaves the calendar at
        // the current time.
        Calendar calendar = (Calendar) sdf.getCalendar().clone();
        calendar.setTime(new Date());
        if (s != null) {
            Date date = sdf.parse(s, new ParsePosition(0));
            if (date != null) {
                calendar.setTime(date);
            }
        }
        return calendar;
    }

    private static boolean isTodayString(SimpleDateFormat sdf, String dateTime) {
        // Days are compared as yyyy-MM-dd strings. Callers reach this only after the same parse
        // has succeeded, since a null Date cannot be formatted.
        String today = dateFormat.format(new Date());
        String day = dateFormat.format(sdf.parse(dateTime, new ParsePosition(0)));
        return (today != null && day != null && today.equalsIgnoreCase(day));
    }

    private static boolean isToday(long timestamp) {
        String today = dateFormat.format(new Date());
        String day = dateFormat.format(new Date(timestamp));
        return (today != null && day != null && today.equalsIgnoreCase(day));
    }

    private static boolean isSameYear(SimpleDateFormat sdf, String dateTime) {
        // If parsing fails, parseCalendar returns the current time, so the date counts as the same
        // year.
        Calendar calendar = parseCalendar(sdf, dateTime);
        Calendar nowCalendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        return (year == nowYear);
    }

    public static String formatDisplayDate(SimpleDateFormat sdf, SimpleDateFormat dateFormat,
                                           SimpleDateFormat timeFormat, String datetime, boolean showDay) {
        String disPlayDate = "";
        if (datetime != null && sdf != null) {
            Date date = sdf.parse(datetime, new ParsePosition(0));
            if (dateFormat == null) {
                dateFormat = defaultCnDateFormat;
            }
            if (date != null) {
                if (showDay && isTodayString(sdf, datetime)) {
                    String time;
                    if (timeFormat == null) {
                        time = DateTextUtils.timeFormat.format(date);
                    } else {
                        time = timeFormat.format(date);
                    }
                    disPlayDate = "今天\t" + time;
                } else {
                    disPlayDate = dateFormat.format(date);
                }
            }
        }
        return disPlayDate;
    }


    public static long parseDateTimeMillis(String datetime) {
        // Accepts only the yyyy-MM-dd HH:mm:ss pattern of dateTimeFormat. A failed parse returns
        // 0.
        Date date = dateTimeFormat.parse(datetime, new ParsePosition(0));
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    public static String formatDisplayDate(SimpleDateFormat sdf, SimpleDateFormat dateFormat,
                                           String dateTime, boolean showDay) {
        // Passes hourMinuteFormat, so a date that falls today shows HH:mm rather than HH:mm:ss.
        return formatDisplayDate(sdf, dateFormat, hourMinuteFormat, dateTime, showDay);
    }

    /**
     * Same as the longer overloads but with no check for today.
     */
    public static String formatDisplayDate(SimpleDateFormat sdf, SimpleDateFormat dateFormat,
                                           String dateTime) {
        String disPlayDate = "";
        if (dateTime != null && sdf != null) {
            Date date = sdf.parse(dateTime, new ParsePosition(0));
            if (dateFormat == null) {
                dateFormat = defaultCnDateFormat;
            }
            if (date != null) {
                disPlayDate = dateFormat.format(date);
            }
        }
        return disPlayDate;
    }

    public static String formatTimeAgo(SimpleDateFormat sdf, String datetime) {
        String timeAgo = "";
        if (datetime != null) {
            // The current time is taken before parsing. A failed parse then yields a calendar at
            // or after now, the span is not positive, and the result is "" — as it also is for
            // future times.
            Calendar now = Calendar.getInstance();
            Calendar target = parseCalendar(sdf, datetime);
            long timeSpan = (now.getTimeInMillis() - target.getTimeInMillis());
            if (timeSpan > 0) {
                // Each unit truncates: 90 s gives "1" plus minutesAgo, 3 h 59 min gives "3" plus
                // hoursAgo, and 25 h gives "1" plus daysAgo.
                long seconds = timeSpan / 1000;
                if (seconds < 60) {
                    timeAgo = seconds + secondsAgo;
                } else if (seconds >= 60) {
                    long minutes = timeSpan / (60 * 1000);
                    if (minutes < 60) {
                        timeAgo = minutes + minutesAgo;
                    } else {
                        long hours = timeSpan / (60 * 60 * 1000);
                        if (hours < 24) {
                            timeAgo = hours + hoursAgo;
                        } else {
                            long days = timeSpan / (24 * 60 * 60 * 1000);
                            timeAgo = days + daysAgo;
                        }
                    }
                }
            }
        }
        return timeAgo;
    }


    public static String formatDateWithFallback(SimpleDateFormat sdf, SimpleDateFormat dateFormat,
                                                String dateTime) {
        // Unlike the formatDisplayDate overloads, this returns the input unchanged when it cannot
        // be parsed, and its default output format is cnDateTimeMinuteFormat.
        String fallback = dateTime;
        if (dateTime != null && sdf != null) {
            Date date = sdf.parse(dateTime, new ParsePosition(0));
            if (dateFormat == null) {
                dateFormat = cnDateTimeMinuteFormat;
            }
            if (date != null) {
                fallback = dateFormat.format(date);
            }
        }
        return fallback;
    }

    public static String formatTimeAgoDefault(String datetime) {
        return formatTimeAgo(null, datetime);
    }

    public static String truncateDate(String date) {
        String truncatedDate;
        // Only strings of 7 or 8 characters are cut, to their first 5 characters, so "abcdefg"
        // becomes "abcde". Null, empty and other lengths are returned as they are.
        if (!TextUtils.isEmpty(date) && date.length() > 6 && date.length() < 9) {
            truncatedDate = date.substring(0, 5);
        } else {
            truncatedDate = date;
        }
        return truncatedDate;
    }

    public static String formatTimestampAgo(SimpleDateFormat sdf, String timestamp) {
        // timestamp holds epoch seconds, multiplied here to milliseconds; a non-numeric value
        // makes parseLong throw. The text is formatted with sdf and then parsed back with the same
        // sdf, so precision the pattern drops is lost. A null sdf formats with
        // defaultCnDateFormat, but formatSmartDate then returns that text unchanged.
        String datetime = DateTextUtils.formatDate(sdf, Long.parseLong(timestamp) * 1000);
        return formatSmartDate(sdf, datetime);
    }


    /**
     * Future times give MM-dd HH:mm. Under a minute or an hour, the result is a seconds or minutes
     * count. Older times give "今天 HH:mm" if today, MM-dd HH:mm if this year, and yyyy-MM-dd HH:mm
     * otherwise. A null sdf, empty input or failed parse returns the input.
     */
    public static String formatSmartDate(SimpleDateFormat sdf, String datetime) {
        String timeAgo = datetime;
        if (sdf != null && !TextUtils.isEmpty(datetime)) {
            long current = (new Date()).getTime();
            Calendar calendar = parseCalendar(sdf, datetime);
            long target = calendar.getTimeInMillis();
            long timeSpan = (current - target);
            Date date = sdf.parse(datetime, new ParsePosition(0));
            if (date == null) {
                return timeAgo;
            }
            if (timeSpan <= 0) {
                timeAgo = shortDateTimeFormat.format(date);
            } else {
                long seconds = timeSpan / 1000;
                if (seconds < 60) {
                    timeAgo = seconds + secondsAgo;
                } else if (seconds >= 60) {
                    long minutes = timeSpan / (60 * 1000);
                    if (minutes < 60) {
                        timeAgo = minutes + minutesAgo;
                    } else {
                        // Any exception from the day or year checks leaves timeAgo as the original
                        // string.
                        try {
                            boolean isToday = isTodayString(sdf, datetime);
                            if (isToday) {
                                timeAgo = todayPrefix + hourMinuteFormat.format(date);
                            } else {
                                boolean isSameYear = isSameYear(sdf, datetime);
                                if (isSameYear) {
                                    timeAgo = shortDateTimeFormat.format(date);
                                } else {
                                    timeAgo = dateTimeMinuteFormat.format(date);
                                }
                            }

                        } catch (Exception e) {
                            // 格式化失败时返回原字符串
                        }
                    }
                }
            }
        }
        return timeAgo;
    }


    public static String formatSmartDateTime(String datetime) {
        // Expects datetime in yyyy-MM-dd HH:mm:ss.
        return formatSmartDate(dateTimeFormat, datetime);
    }

}
