package com.baidu.duer.smartmate.splash.bean;

/**
 * The welcome reply: the page a tap on the splash image opens.
 */
public class WelcomeBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
