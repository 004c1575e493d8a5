package cn.com.broadlink.base.config;

import cn.com.broadlink.base.ServerConfig;

/** Stand-in for the BroadLink SDK's product catalogue addresses, on the cloud host. */
public final class ServerUrls {

    private ServerUrls() {
    }

    public static String brandListUrl() {
        return ServerConfig.CloudHost.buildUrl("/product/brandlist");
    }

    public static String productListUrl() {
        return ServerConfig.CloudHost.buildUrl("/product/productlist");
    }
}
