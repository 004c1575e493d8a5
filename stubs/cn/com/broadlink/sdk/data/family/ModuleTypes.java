package cn.com.broadlink.sdk.data.family;

/**
 * Stand-in for the BroadLink SDK's family module types: every positive type is a device module;
 * types other than 1 and 3 (directly controlled devices) are virtual ones, such as IR remotes,
 * that run through another device and keep no device record of their own.
 */
public final class ModuleTypes {

    private ModuleTypes() {
    }

    public static boolean isDeviceType(int type) {
        return type > 0;
    }

    public static boolean isVirtual(int type) {
        return type != 1 && type != 3;
    }
}
