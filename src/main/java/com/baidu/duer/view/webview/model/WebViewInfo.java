/*
 * Plain holder for a web view's name, URL and title, each null until set. WebViewState refers to
 * one as its owner.
 */
package com.baidu.duer.view.webview.model;

public class WebViewInfo {
    private String name;
    private String url;
    private String title;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
