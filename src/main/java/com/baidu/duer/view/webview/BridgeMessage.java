/*
 * Carries one bridge message and converts it to and from JSON text using five fixed key names. A
 * message can name a handler and carry data and a callback id, or it can carry a response id and
 * response data. toJson writes the set fields to a single JSON object string. parseList goes the
 * other way and reads a JSONArray of such objects into a list of new messages.
 */
package com.baidu.duer.view.webview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    /**
     * data of this message
     */
    private Object data;

    private String responseId;

    private Object responseData;

    private String handlerName;

    private String callbackId;

    private static final String RESPONSE_ID = "responseId";

    private static final String RESPONSE_DATA = "responseData";

    private static final String CALLBACK_ID = "callbackId";

    private static final String DATA = "data";

    private static final String HANDLER_NAME = "handlerName";

    public BridgeMessage() {

    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Every field is written even when it is null. org.json's put removes a key whose value is
     * null, so unset fields are left out: callbackId "cb_1" and data "x" alone give
     * {"callbackId":"cb_1","data":"x"}, in no fixed key order.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(BridgeMessage.CALLBACK_ID, getCallbackId());
            jo.put(BridgeMessage.DATA, getData());
            jo.put(BridgeMessage.HANDLER_NAME, getHandlerName());
            jo.put(BridgeMessage.RESPONSE_DATA, getResponseData());
            jo.put(BridgeMessage.RESPONSE_ID, getResponseId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a list, never null. Input that is not a JSONArray, including null or a JSON
     * string, gives an empty list.
     */
    public static List<BridgeMessage> parseList(Object message) {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();
        try {
            if (message instanceof JSONArray) {
                JSONArray ja = (JSONArray) message;
                int length = ja.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BridgeMessage item = new BridgeMessage();
                        // If an element is not a JSON object, the exception ends the loop. The
                        // items already added are kept, and the rest are dropped.
                        JSONObject jo = ja.getJSONObject(i);
                        item.setHandlerName(jo.has(HANDLER_NAME) ? jo.getString(HANDLER_NAME) : null);
                        item.setCallbackId(jo.has(CALLBACK_ID) ? jo.getString(CALLBACK_ID) : null);
                        // Response data and data keep the raw JSON value, such as an object, array
                        // or number. The other three keys are read as strings, and a missing key
                        // becomes null.
                        item.setResponseData(jo.has(RESPONSE_DATA) ? jo.get(RESPONSE_DATA) : null);
                        item.setResponseId(jo.has(RESPONSE_ID) ? jo.getString(RESPONSE_ID) : null);
                        item.setData(jo.has(DATA) ? jo.get(DATA) : null);
                        list.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
