/*
 * Drives the device display screen for its fragment. It styles the title bar and switches among
 * three panels: guide, invalid and a tip title. It cycles voice-command tips that ReferLoader
 * supplies. It also manages a floating circular progress button that it places in the fragment's
 * CoordinatorLayout. Every view it touches outside its own fields comes from fragment getters.
 * bindViews must run before collapseTitleBar or any show*Layout method, because those use the
 * panel fields without null checks. The float methods do nothing while progressButton is null,
 * which is before showFloatButton and after hideFloatButton.
 */
package com.baidu.duer.smartmate.main.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.material.ToolbarLayout;
import com.baidu.duer.smartmate.base.view.StypeType;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.main.DeviceDisplayFragment;
import com.baidu.duer.smartmate.main.MainIntents;
import com.baidu.duer.smartmate.main.support.ReferLoader;
import com.baidu.duer.smartmate.main.view.CircleImageProgressView;
import com.baidu.duer.smartmate.util.DisplayUtils;

import java.util.List;

/**
 * 用于处理DeviceDisplayFragment的逻辑
 */
public class DeviceDisplayPresenter {
    /**
     * Panels found in bindViews. Each show*Layout method makes one of them visible and hides the
     * other two.
     */
    private LinearLayout guideLayout;
    private LinearLayout invalidLayout;
    /**
     * Shows the current tip. Its tag holds the Integer index of that tip, which loadTips resets
     * and the title click handler advances.
     */
    private TextView titleView;
    private LinearLayout titleLayout;

    private DeviceDisplayFragment fragment;
    /**
     * Created by showFloatButton and set back to null by hideFloatButton. A null value means no
     * button is attached.
     */
    private CircleImageProgressView progressButton;

    public DeviceDisplayPresenter(DeviceDisplayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Gives the title bar the black style and the title background, and makes its left icon open
     * the device list. Nothing happens if the fragment has no title bar.
     */
    public void initTitleBar() {
        if (getTitleBar() != null) {
            getTitleBar().setStyle(StypeType.black);
            getTitleBar().setBackground(R.drawable.du_title_bg);
            getTitleBar().setLeftImageView(R.drawable.logo_nav_device, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainIntents.showDeviceList(getActivity());
                }
            });
        }
    }

    private TitleBarView getTitleBar() {
        return fragment.getTitleBar();
    }

    private Activity getActivity() {
        return fragment.getMActivity();
    }

    private NestedScrollView getNestedScrollView() {
        return fragment.getNestedScrollView();
    }

    private Resources getResources() {
        return fragment.getResources();
    }

    public void collapseTitleBar() {
        if (getTitleBar() != null) {
            // Only a ToolbarLayout can grow to the 115dp header. The scroll view is asked to lay
            // out again so it adjusts to the new toolbar height.
            if (getTitleBar() instanceof ToolbarLayout) {
                ((ToolbarLayout) getTitleBar()).setToolbarHeight(DisplayUtils.dpToPx(getActivity(), 115.0F));
                ((ToolbarLayout) getTitleBar()).setHeaderVisibility(View.VISIBLE);
                getNestedScrollView().requestLayout();
            }
            // Empties the title and hides the left view, the title icon and the right action text,
            // so only the header remains.
            getTitleBar().setTitle("");
            getTitleBar().setLeftViewVisibile(View.GONE);
            getTitleBar().setTitleIconVisibility(View.GONE);
            getTitleBar().getRightActionTextVew().setVisibility(View.GONE);
        }
        // Shows the guide panel and turns off nested scrolling, which leaves the collapsed state
        // fixed.
        showGuideLayout();
        fragment.setNestedScrollViewEnabled(false);
    }

    public void showFloatButton() {
        CoordinatorLayout mCoordinatorLayout = getCoordinatorLayout();
        // With a 37dp image and a 2dp ring, the constructor gives a 41dp circle inside the 57dp
        // layout slot. Each call creates a new view and replaces the reference to the previous
        // one.
        progressButton = new CircleImageProgressView(getActivity(), DisplayUtils.dpToPx(getActivity(), 37.0F), DisplayUtils.dpToPx(getActivity(), 37.0F), DisplayUtils.dpToPx(getActivity(), 2.0F));
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(new CoordinatorLayout.LayoutParams(DisplayUtils.dpToPx(getActivity(), 57.0F), DisplayUtils.dpToPx(getActivity(), 57.0F)));
        if (layoutParams == null) {
            return;
        }
        // Clears every background so only the view's own circle and shadow drawing appears. The
        // default play-bar image shows until loadFloatImage replaces it.
        progressButton.setBackgroundColor(0);
        progressButton.setBackgroundDrawable(null);
        progressButton.setImageResource(R.drawable.default_float_playbar);
        // The circle is placed at the left and top padding, so 8dp on each side centres it in the
        // slot: 8 + 41 + 8 = 57dp.
        progressButton.setPadding(DisplayUtils.dpToPx(getActivity(), 8.0F),
                DisplayUtils.dpToPx(getActivity(), 8.0F),
                DisplayUtils.dpToPx(getActivity(), 8.0F),
                DisplayUtils.dpToPx(getActivity(), 8.0F));
        layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(getActivity(), 7.0F), DisplayUtils.dpToPx(getActivity(), 23.0F));
        // Anchoring to the scroll view with bottom|right gravity keeps the button at that view's
        // lower-right corner, inset by the 7dp and 23dp margins.
        layoutParams.setAnchorId(getNestedScrollView().getId());
        layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.RIGHT;
        mCoordinatorLayout.addView(progressButton, layoutParams);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxIntent.showSpeakerFragment(fragment.getMActivity(), new Bundle());
            }
        });
    }

    public void hideFloatButton() {
        CoordinatorLayout mCoordinatorLayout = getCoordinatorLayout();
        if (progressButton != null) {
            // Removes the view and clears the field, so later float calls do nothing until
            // showFloatButton runs again.
            mCoordinatorLayout.removeView(progressButton);
            progressButton = null;
        }
    }

    public void setFloatProgress(int progress) {
        if (progressButton != null) {
            // The view ignores values outside 0 to 100.
            progressButton.setProgress(progress);
        }
    }

    public void loadFloatImage(final String imageUrl) {
        if (progressButton == null) {
            return;
        }
        // Drops the request when FastClickGuard reports another call within 100 ms. The image is
        // then applied 300 ms later on the main thread.
        if (FastClickGuard.isFastClickWithin(100)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because hideFloatButton may have run during the 300 ms delay.
                if (progressButton == null) {
                    return;
                }
                // A null or empty URL restores the default play-bar drawable instead of loading an
                // image.
                if (TextUtils.isEmpty(imageUrl)) {
                    progressButton.setImageResource(R.drawable.default_float_playbar);
                } else {
                    ImageHelper.getInstance().displayImage(progressButton, imageUrl);
                }
            }
        }, 300L);
    }

    public void setFloatVisibility(int visibility) {
        if (progressButton != null) {
            // Requests a redraw before changing visibility, so a button made visible again shows
            // its latest progress.
            progressButton.postInvalidate();
            progressButton.setVisibility(visibility);
        }
    }

    private CoordinatorLayout getCoordinatorLayout() {
        return fragment.getCoordinatorLayout();
    }

    public void bindViews(View view) {
        guideLayout = (LinearLayout) view.findViewById(R.id.guide_layout);
        invalidLayout = (LinearLayout) view.findViewById(R.id.invalid_layout);
        titleView = (TextView) view.findViewById(R.id.title_view);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        // Starts on the guide panel. A tap on the title layout moves to the next tip.
        showGuideLayout();
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleView == null) {
                    return;
                }
                // An untagged title counts as index 0.
                Object tag = titleView.getTag();
                int index = 0;
                if (tag != null) {
                    index = (int) tag;
                }
                if (tips == null || tips.isEmpty()) {
                    return;
                } else if (tips.size() > index + 1) {
                    index++;
                } else {
                    // 已到最后一条，从头开始
                    index = 0;
                }
                titleView.setTag(index);
                setTipText(titleView, tips.get(index));
            }
        });
    }

    /**
     * 将tip文案转换为带彩色的格式
     */
    public void setTipText(TextView tv, String tipText) {
        // A null view or null text leaves the view unchanged.
        if (tv == null || tipText == null) {
            return;
        }
        tipText = tipText.trim();
        String allContent = "试着说「" + tipText + " 」";
        SpannableString styledText = new SpannableString(allContent);
        ForegroundColorSpan fg1 = new ForegroundColorSpan(Color.LTGRAY);
        ForegroundColorSpan fg2 = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan fg3 = new ForegroundColorSpan(Color.LTGRAY);
        StyleSpan sp = new StyleSpan(Typeface.ITALIC);
        int startIndex = 0;
        int endIndex = 0;

        // The spans are laid end to end with running offsets. For the tip "play music" (10 chars),
        // the 4-char prefix is grey over [0,4), the tip is white italic over [4,14), and the
        // 2-char suffix is grey over [14,16).
        endIndex += ("试着说「").length();
        styledText.setSpan(fg1, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = endIndex;
        endIndex += (tipText).length();
        styledText.setSpan(fg2, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(sp, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = endIndex;
        endIndex += (" 」").length();
        styledText.setSpan(fg3, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText);
    }

    /**
     * The latest list from loadTips. It is null until the first result arrives, and the title
     * click handler reads it.
     */
    private List<String> tips;

    public void loadTips() {
        // Asks ReferLoader for tip phrases. The result is handled in the callback below.
        new ReferLoader(getActivity(), new ReferLoader.ResultCallback() {
            @Override
            public void onResult(List<String> referList) {
                // A new result replaces the list and starts again from the first tip. The view
                // switches to the title layout only if bindViews has run and the list is not empty.
                tips = referList;

                if (titleView != null && !referList.isEmpty()) {
                    showTitleLayout();
                    titleView.setTag(0);
                    setTipText(titleView, referList.get(0));
                }
            }
        }).load();
    }

    /**
     * Shows the tip title and hides the other two panels. Like the other show*Layout methods, it
     * needs bindViews to have run first.
     */
    public void showTitleLayout() {
        invalidLayout.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void showInvalidLayout() {
        guideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        invalidLayout.setVisibility(View.VISIBLE);
    }

    public void showGuideLayout() {
        guideLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        invalidLayout.setVisibility(View.GONE);
    }
}
