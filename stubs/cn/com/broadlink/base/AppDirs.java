package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's app folders: where IR code files are kept (set by SdkFiles.init). */
public final class AppDirs {
    public static String scriptDir;

    private AppDirs() {
    }
}
