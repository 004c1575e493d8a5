/*
 * Builds signed cloud-search request URLs, sends them as asynchronous HTTP GETs, and reports
 * parsed results or errors to one registered listener. Each search method stores a request-type
 * code and the token choice in fields, then calls buildUrl and sendRequest. When the reply or an
 * error arrives, handleResponse and notifyError read that same code to pick the result class and
 * the callback. The listener is only read or replaced while the shared lock is held.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchClient
        implements ICloudCenter {
    private CloudListener listener;
    /**
     * Guards the listener. setListener and every callback take this lock, so the listener cannot
     * be swapped while a callback runs. Because the lock is reentrant, a callback that calls
     * setListener on the same thread does not block.
     */
    protected final Lock lock = new ReentrantLock();
    /**
     * Request-type code of the latest search: 10001 selects CloudSearchResult, 10002
     * DetailSearchResult and 10003 CloudRgcResult. Each new search overwrites it, and it is read
     * again when the reply or error comes back, so it always describes the most recent call.
     */
    private int requestType;
    /**
     * Set true in the constructor and never changed in this class, so every URL that gets built
     * carries a sign parameter.
     */
    private boolean useSign;
    /**
     * Decides whether buildUrl appends the auth token; each search method sets it before building.
     */
    private boolean useToken;
    private AsyncHttpClient httpClient;
    String requestUrl;
    Handler mainHandler;
    public CloudSearchClient() {
        this.useToken = true;
        this.useSign = true;
        this.httpClient = new AsyncHttpClient();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public void setListener(final CloudListener listener) {
        this.lock.lock();
        this.listener = listener;
        this.lock.unlock();
    }
    
    @Override
    public boolean searchCloud(final String s) {
        // Both fields must be set before buildUrl runs, because buildUrl reads useToken and may
        // call notifyError, which reads requestType.
        this.requestType = 10001;
        this.useToken = false;
        return this.sendRequest(this.buildUrl(s));
    }
    
    @Override
    public boolean searchDetail(final String s) {
        this.requestType = 10002;
        this.useToken = false;
        return this.sendRequest(this.buildUrl(s));
    }
    
    @Override
    public boolean searchRgc(final String s) {
        // This is the only request type that appends the token.
        this.requestType = 10003;
        this.useToken = true;
        return this.sendRequest(this.buildUrl(s));
    }
    
    /**
     * Reports failure code n through the callback that matches requestType, passing an empty
     * result object; any other type reports nothing.
     */
    private void notifyError(final int n) {
        switch (this.requestType) {
            case 10001: {
                final CloudSearchResult cloudSearchResult = new CloudSearchResult();
                this.lock.lock();
                try {
                    this.listener.onGetSearchResult(cloudSearchResult, n);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
            case 10002: {
                final DetailSearchResult detailSearchResult = new DetailSearchResult();
                this.lock.lock();
                try {
                    this.listener.onGetDetailSearchResult(detailSearchResult, n);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
            case 10003: {
                final CloudRgcResult cloudRgcResult = new CloudRgcResult();
                this.lock.lock();
                try {
                    this.listener.onGetCloudRgcResult(cloudRgcResult, n);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
        }
    }
    
    /**
     * True when called on the thread that runs the main looper.
     */
    final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    /**
     * Returns null for null or empty input without notifying anyone. When no auth token is
     * available it reports error -4 and returns null, and sendRequest then returns false.
     */
    private String buildUrl(final String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        final String authToken = HttpClient.getAuthToken();
        if (authToken == null) {
            this.notifyError(-4);
            return null;
        }
        // Example: with useToken true, "q=a" becomes "q=a&token=" plus the encoded token, and the
        // phone-info string is appended after that.
        final String string = this.useToken ? (s + "&token=" + AppMD5.encodeUrlParamsValue(authToken)) : s;
        final String string2 = string + HttpClient.getPhoneInfo();
        // The sign covers the encoded query of everything built so far, so it must be appended
        // last; any parameter added after it would not be covered by the sign.
        return this.useSign ? (string2 + "&sign=" + AppMD5.getSignMD5String(Uri.parse(string2).buildUpon().build().getEncodedQuery())) : string2;
    }
    
    /**
     * Returns false only for a null URL. A return of true means the GET was queued, not that it
     * succeeded.
     */
    private boolean sendRequest(final String s) {
        if (s == null) {
            return false;
        }
        this.httpClient.get(s, new CloudResponseHandler(this));
        return true;
    }
    
    /**
     * Parses the body s as JSON. If the body is not valid JSON, the stack trace is printed and no
     * callback fires. Otherwise it builds the result object for requestType, fills it, and passes
     * it with its own status field to the matching callback.
     */
    final void handleResponse(final String s) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
        }
        catch (JSONException obj) {
            obj.printStackTrace();
            return;
        }
        switch (this.requestType) {
            case 10001: {
                final CloudSearchResult cloudSearchResult = new CloudSearchResult();
                try {
                    // A parse error here is only printed; the partly filled result is still
                    // delivered, with whatever status it holds.
                    cloudSearchResult.parseFromJSON(jsonObject);
                }
                catch (JSONException obj3) {
                    obj3.printStackTrace();
                }
                this.lock.lock();
                try {
                    this.listener.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
            case 10002: {
                final DetailSearchResult detailSearchResult = new DetailSearchResult();
                try {
                    detailSearchResult.parseFromJSON(jsonObject);
                }
                catch (JSONException obj4) {
                    obj4.printStackTrace();
                }
                this.lock.lock();
                try {
                    this.listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
            case 10003: {
                final CloudRgcResult cloudRgcResult = new CloudRgcResult();
                try {
                    cloudRgcResult.parseFromJSON(jsonObject);
                }
                catch (JSONException obj5) {
                    obj5.printStackTrace();
                }
                this.lock.lock();
                try {
                    this.listener.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
                }
                finally {
                    this.lock.unlock();
                }
                break;
            }
        }
    }
}
