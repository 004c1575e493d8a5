/*
 * Mutable record pairing a WebViewInfo owner with a message and two integers, index and count.
 * Fields start as null or zero, and no relation between index and count is enforced.
 */
package com.baidu.duer.view.webview.model;

public class WebViewState {
    private WebViewInfo owner;
    private String message;
    private int index;
    private int count;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public WebViewInfo getOwner() {
        return owner;
    }

    public void setOwner(WebViewInfo owner) {
        this.owner = owner;
    }
}
