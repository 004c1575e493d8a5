/*
 * Common base for the device controllers: it keeps a list of observers typed to T and the pipeline
 * that turns a payload bean into a message for one device. A subclass builds a Header with
 * createHeader, converts its payload with toJsonObject, and calls sendRequest. sendRequest wraps
 * both with the app's cached cuid, serializes to text and hands the result to the DuerDevice found
 * by id.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseController<T> {

    /**
     * Null until the first addObserver and again after destroy; every reader checks for null
     * first.
     */
    protected List<DCSDataObserver> observers;


    public void addObserver(DCSDataObserver<T> observer) {
        if (observers == null) {
            // A CopyOnWriteArrayList lets notify loops iterate a snapshot while observers are
            // added or removed from callbacks.
            observers = new CopyOnWriteArrayList<DCSDataObserver>();
        }
        // Adding the same observer twice keeps one entry, so it is notified once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 清空观察者
     */
    public void clearObservers() {
        if (observers != null) {
            observers.clear();
        }
    }

    /**
     * 删除观察者
     */
    public void removeObserver(DCSDataObserver<T> observer) {
        if (observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * 通知观察者
     */
    public void notifyObservers(String deviceId, T data) {

        if (observers == null || observers.isEmpty()) {
            return;
        }
        synchronized (observers) {
            for (DCSDataObserver observer : observers) {
                observer.onDataChanaged(deviceId, data);
            }
        }
    }

    public void destroy() {
        if (observers != null) {
            // After destroy the list is null, and a later addObserver creates a new one.
            observers.clear();
            observers = null;
        }
    }


    /**
     * 请求状态
     */
    public abstract void requestStatus(String deviceId, SendMessageCallback callback);


    protected void sendRequest(String deviceId, Header header, JsonObject payload, SendMessageCallback callback) {
        com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload toServerPayload = new ToServerPayload(header, payload);
        ToServer toServer = new ToServer(toServerPayload, DuerApp.getInstance().getCachedCuid());
        Gson customGson = new GsonBuilder().disableHtmlEscaping().create();
        String messageText = customGson.toJson(toServer);
        sendMessage(deviceId, header.getNamespace(), messageText, callback);
    }

    protected void sendMessage(String deviceId, String namespace, final String message, final SendMessageCallback callback) {
        DuerDevice device = DuerApp.getInstance().getProxyController().getDevice(deviceId);
        if (device == null) {
            if (callback != null) {
                // An unknown device id is reported as UNKNOWN with the unsent message text, and
                // nothing is thrown.
                callback.onSendResult(SendMessageStatus.UNKNOWN, message);
            }
            return;
        }

        device.sendMessage(message, callback);
    }

    protected Header createHeader(String namespace, String name) {
        return new Header(namespace, name);
    }

    protected JsonObject toJsonObject(Object src, Type typeOfSrc) {
        Gson customGson = new GsonBuilder().create();
        String jsonText = customGson.toJson(src, typeOfSrc);
        // The JSON is parsed back into a tree so sendRequest can embed it; a source that does not
        // serialize to an object, such as null, makes getAsJsonObject throw IllegalStateException.
        JsonParser parser = new JsonParser();
        JsonElement rootJson = parser.parse(jsonText);
        return rootJson.getAsJsonObject();
    }

}
