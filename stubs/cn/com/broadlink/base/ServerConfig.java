package cn.com.broadlink.base;

/**
 * Stand-in for the BroadLink SDK's server settings. No cloud host is known here: a host is only
 * what init (FAMILY_HOST, ACCOUNT_HOST) sets, so a path without one is not sent anywhere.
 */
public final class ServerConfig {
    private static String loginId;

    private ServerConfig() {
    }

    public static void setLoginId(String id) {
        loginId = id;
    }

    /** Base of the IR code file addresses. */
    public static String getBaseUrl() {
        return ServiceHost.host == null ? "" : ServiceHost.host;
    }

    static String build(String host, String path) {
        if (host == null) {
            return path;
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    public static final class FamilyHost {
        private static String host;

        public static void setHost(String h) {
            host = h;
        }

        public static String buildUrl(String path) {
            return build(host, path);
        }
    }

    public static final class AccountHost {
        private static String host;

        public static void setHost(String h) {
            host = h;
        }

        public static String getHost() {
            return host;
        }
    }

    public static final class CloudHost {
        private static String host;

        public static String buildUrl(String path) {
            return build(host, path);
        }
    }

    public static final class ServiceHost {
        private static String host;

        public static String buildUrl(String path) {
            return build(host, path);
        }
    }
}
