package com.baidu.duer.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.smartmate.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JS bridge: the page and the app call each other's handlers by name and answer
 * through callbacks. The page side (res/raw/webview_bridge.js, injected when a page finishes)
 * queues its messages and signals "yy://__QUEUE_MESSAGE__/"; the app then asks for the queue,
 * which comes back as "yy://return/_fetchQueue/" plus the URL-encoded JSON array of
 * BridgeMessages. The app sends one message at a time to _handleMessageFromNative.
 */
public class BridgeWebView extends WebView implements MessageSender {
    private static final String TAG = "BridgeWebView";
    static final String QUEUE_HAS_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    static final String RETURN_FETCH_QUEUE = "yy://return/_fetchQueue/";
    static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    /**
     * %s receives a JSON-quoted string, so the page function gets each message as text.
     */
    static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * Keyed by handler name; a later registration under the same name replaces the earlier one.
     */
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    /**
     * Pending answers to callHandler, keyed by callbackId. Access is synchronized on this map
     * because callHandler and handleQueue may run on different threads.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Takes page calls that name no handler.
     */
    private MessageHandler defaultHandler = new DefaultBridgeHandler();
    private WebViewClientListener clientListener;
    /**
     * Incremented inside the responseCallbacks lock, so each callback id in this view gets its own
     * number.
     */
    private long uniqueId;

    /**
     * What the page listener decides for a URL the page navigates to: STATUS_TRUE the app handles
     * it (the WebView does not load it), STATUS_FALSE the WebView loads it, STATUS_DEFAULT the
     * WebView's own choice.
     */
    public enum LoadingWebStatus {
        STATUS_TRUE, STATUS_FALSE, STATUS_DEFAULT
    }

    /**
     * Told of the page's navigation; bridge URLs never reach it.
     */
    public interface WebViewClientListener {
        LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url);

        void onPageStartedLis(WebView view, String url, Bitmap favicon);

        void onPageFinishedLis(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The whole bridge runs on page script, so JavaScript has to be enabled.
        getSettings().setJavaScriptEnabled(true);
        super.setWebViewClient(new BridgeWebViewClient());
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        this.clientListener = listener;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        // A null name or handler is ignored rather than stored.
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler; its answer reaches callback.
     */
    public void callHandler(String handlerName, String data, ResponseCallback callback) {
        BridgeMessage message = new BridgeMessage();
        message.setHandlerName(handlerName);
        message.setData(data);
        if (callback != null) {
            String callbackId;
            synchronized (responseCallbacks) {
                // Example: the third call made at time 1700 gets the id "JAVA_CB_3_1700".
                callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callback);
            }
            message.setCallbackId(callbackId);
        }
        dispatch(message);
    }

    /**
     * Sends data to the page's default handler.
     */
    @Override
    public void send(Object data) {
        send(data, null);
    }

    @Override
    public void send(Object data, ResponseCallback responseCallback) {
        // A null handler name sends the message to the page's default handler; data goes as its
        // toString text.
        callHandler(null, data == null ? null : data.toString(), responseCallback);
    }

    private void dispatch(BridgeMessage message) {
        // Quoting the message JSON into a JS string literal keeps quotes inside the data from
        // breaking the script.
        final String script = String.format(JS_HANDLE_MESSAGE, JSONObject.quote(message.toJson()));
        // WebView script calls belong on the UI thread, so calls from other threads are posted to
        // the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Delivers the page's queued messages: answers to the app's calls go to their callbacks, calls
     * go to the handler named (or the default handler when none is named).
     */
    void handleQueue(String url) {
        List<BridgeMessage> messages;
        try {
            // Everything after the RETURN_FETCH_QUEUE prefix is URL-decoded and parsed as a JSON
            // array; if the queue is malformed, all of its messages are dropped.
            messages = BridgeMessage.parseList(new JSONArray(Uri.decode(url.substring(RETURN_FETCH_QUEUE.length()))));
        } catch (JSONException e) {
            Log.w(TAG, "bad message queue: " + url);
            return;
        }
        for (BridgeMessage message : messages) {
            // A responseId marks an answer to an earlier callHandler. Unknown or already answered
            // ids are ignored, because remove returns null for them.
            if (message.getResponseId() != null) {
                ResponseCallback callback;
                synchronized (responseCallbacks) {
                    callback = responseCallbacks.remove(message.getResponseId());
                }
                if (callback != null) {
                    callback.onResponse(message.getResponseData());
                }
                continue;
            }
            final String callbackId = message.getCallbackId();
            // A handler gets a reply callback only when the page asked for an answer. Calling it
            // dispatches a message whose responseId is the page's callbackId.
            ResponseCallback reply = callbackId == null ? null : new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    BridgeMessage response = new BridgeMessage();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    dispatch(response);
                }
            };
            // An empty or missing name selects defaultHandler. An unregistered name is logged and
            // skipped, and the page gets no answer.
            MessageHandler handler = TextUtils.isEmpty(message.getHandlerName())
                    ? defaultHandler : handlers.get(message.getHandlerName());
            if (handler == null) {
                Log.w(TAG, "no handler for " + message.getHandlerName());
                continue;
            }
            Object data = message.getData();
            // Absent data and JSON null both reach the handler as null; other values arrive as
            // their toString text.
            handler.handler(data == null || data == JSONObject.NULL ? null : data.toString(), null, reply);
        }
    }

    private void injectBridgeScript() {
        InputStream in = null;
        try {
            in = getResources().openRawResource(R.raw.webview_bridge);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop stops when read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The script is evaluated in the page currently loaded, so each new page needs it
            // again; onPageFinished calls this every time.
            evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            Log.w(TAG, "bridge script not loaded", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both bridge prefixes return true, so the WebView never tries to load them as pages.
            if (url.startsWith(RETURN_FETCH_QUEUE)) {
                handleQueue(url);
                return true;
            }
            if (url.startsWith(QUEUE_HAS_MESSAGE)) {
                evaluateJavascript(JS_FETCH_QUEUE, null);
                return true;
            }
            // Without a listener, status is null and neither branch below applies, leaving the
            // default behaviour.
            LoadingWebStatus status = clientListener == null ? null : clientListener.shouldOverrideUrlLoadingLis(view, url);
            if (status == LoadingWebStatus.STATUS_TRUE) {
                return true;
            }
            if (status == LoadingWebStatus.STATUS_FALSE) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (clientListener != null) {
                clientListener.onPageStartedLis(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injected on every finished page, before the listener is told.
            injectBridgeScript();
            if (clientListener != null) {
                clientListener.onPageFinishedLis(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (clientListener != null) {
                clientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
