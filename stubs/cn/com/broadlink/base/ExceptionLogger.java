package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's exception log. */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Exception e) {
        SdkLog.error(e);
    }
}
