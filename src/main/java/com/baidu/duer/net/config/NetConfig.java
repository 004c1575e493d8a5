/*
 * Holds fixed network constants: default connect, read and write timeouts in milliseconds, two
 * cache expiry spans, and a cache size cap in bytes.
 */
package com.baidu.duer.net.config;

/**
 * 网络的配置属性参数
 *
 */
public class NetConfig {

    /**
     * 超时时间设置
     */
    public static class Timeouts {
        /**
         * BaseRequest passes these three to the client on every construction: 10 s for connect and
         * read, 15 s for write.
         */
        public static final int CONNECT_TIMEOUT = 10 * 1000;
        public static final int READ_TIMEOUT = 10 * 1000;
        public static final int WRITE_TIMEOUT = 15 * 1000;
    }

    /**
     * 缓存时间设置
     */
    public static class CacheSettings {
        /**
         * 缓存的时间5分钟
         */
        public static final int SHORT_EXPIRY_MS = 5 * 60 * 1000;
        // 1 hour
        public static final int LONG_EXPIRY_MS = 60 * 60 * 1000;

        /**
         * 缓存的大小最大为50M
         */
        public static final long MAX_CACHE_SIZE = 50 * 1024 * 1024;
    }
}
