package cn.com.broadlink.base;

import java.util.Calendar;

/** Stand-in for the BroadLink SDK's clock helpers: the phone's local hour and minute. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
