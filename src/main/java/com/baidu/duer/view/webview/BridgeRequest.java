/*
 * Mutable holder for one bridge call: a target handler name, a payload, a ResponseCallback, a raw
 * JSONObject, an int type, callback and response ids, response data and an extra string. It has no
 * logic of its own. Each field stays null or 0 until its setter is called.
 */
package com.baidu.duer.view.webview;

import org.json.JSONObject;

public class BridgeRequest {
    private String handlerName;
    private Object data;
    private ResponseCallback callback;
    private JSONObject json;
    private int type;
    private String callbackId;
    private String responseId;
    /**
     * Unlike BridgeMessage, response data is held as a String here, so a JSON value has to be
     * turned into text before it is set.
     */
    private String responseData;
    private String extra;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
