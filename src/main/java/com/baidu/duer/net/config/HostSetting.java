package com.baidu.duer.net.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the code's hosts at a stand-in on this machine: the system property
 * {@code smartmate.standin} = {@code 127.0.0.1:<port>}. Unset, the code's own addresses stay.
 */
public final class HostSetting {

    public static final String KEY = "smartmate.standin";

    private static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String setting = get();
            HttpUrl url = request.url();
            if (setting != null && !isLoopback(url.host())) {
                int colon = setting.lastIndexOf(':');
                HttpUrl to = url.newBuilder().scheme("http").host(setting.substring(0, colon))
                        .port(Integer.parseInt(setting.substring(colon + 1))).build();
                request = request.newBuilder().url(to).build();
            }
            return chain.proceed(request);
        }
    };

    private HostSetting() {
    }

    /**
     * @return {@code host:port} of the stand-in, or null when unset
     */
    public static String get() {
        String value = System.getProperty(KEY);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * Sends every request for a non-loopback host to {@code http://<setting>} with the same path
     * and query; the setting is read on each request.
     */
    public static Interceptor interceptor() {
        return INTERCEPTOR;
    }

    /**
     * The address to use for a device the code names: 127.0.0.1 when the setting is on.
     */
    public static String deviceHost(String codeAddress) {
        return get() != null ? "127.0.0.1" : codeAddress;
    }

    private static boolean isLoopback(String host) {
        return host.startsWith("127.") || "localhost".equals(host) || "::1".equals(host);
    }
}
