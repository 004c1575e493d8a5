/*
 * Exercises BridgeWebView's message exchange without a real page. pageSends plays the page: it
 * loads the queue-has-message URL, checks that the app answers with the fetch-queue script, then
 * loads the return URL carrying the queue JSON. lastMessageToPage recovers the message the app
 * sent from the last script it evaluated. The tests cover a page call reaching a registered
 * handler and its reply, an unnamed call going to the default handler, and an app call whose
 * callback receives the page's response.
 */
package com.baidu.duer.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page's side is played here through the bridge's own URLs: "a message is queued", then the
 * fetched queue; the app's side is read from the script it hands to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {
    private final BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
    /**
     * Uses the client the view installed on itself, so each simulated URL load runs the same
     * shouldOverrideUrlLoading a real page would trigger.
     */
    private final WebViewClient client = shadowOf(webView).getWebViewClient();

    private void pageSends(String queueJson) {
        assertTrue(client.shouldOverrideUrlLoading(webView, BridgeWebView.QUEUE_HAS_MESSAGE));
        assertEquals(BridgeWebView.JS_FETCH_QUEUE, shadowOf(webView).getLastEvaluatedJavascript());
        // The queue is URL-encoded because it travels inside the URL. A true return means the
        // bridge consumed the URL instead of letting the web view navigate.
        assertTrue(client.shouldOverrideUrlLoading(webView, BridgeWebView.RETURN_FETCH_QUEUE + Uri.encode(queueJson)));
    }

    /** The JSON message the app last handed to _handleMessageFromNative. */
    private JSONObject lastMessageToPage() throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Drops the call's last two characters, leaving the argument, which is a quoted string
        // literal. Wrapping it as the value of "m" lets JSONObject unescape it, and the resulting
        // string is then parsed as the message itself.
        String literal = script.substring(prefix.length(), script.length() - 2);
        return new JSONObject(new JSONObject("{\"m\":" + literal + "}").getString("m"));
    }

    @Test
    public void pageCallReachesItsHandlerAndTheReplyGoesBack() throws Exception {
        final String[] received = new String[1];
        webView.registerHandler("getSSID", new MessageHandler() {
            @Override
            public void handler(String data, Object extra, ResponseCallback callback) {
                received[0] = data;
                // The reply contains a space and a percent sign, so the test shows that encoding
                // on the way back leaves them intact.
                callback.onResponse("{\"ssid\":\"home 5%\"}");
            }
        });
        // The data field is itself an escaped JSON string, and the handler must receive it
        // unescaped as {"a":1}.
        pageSends("[{\"handlerName\":\"getSSID\",\"data\":\"{\\\"a\\\":1}\",\"callbackId\":\"cb_7\"}]");

        assertEquals("{\"a\":1}", received[0]);
        JSONObject reply = lastMessageToPage();
        assertEquals("cb_7", reply.getString("responseId"));
        assertEquals("{\"ssid\":\"home 5%\"}", reply.getString("responseData"));
    }

    @Test
    public void unnamedPageCallGoesToTheDefaultHandler() throws Exception {
        // With no handlerName, the default handler answers, and its fixed reply comes back under
        // the call's callbackId.
        pageSends("[{\"data\":\"x\",\"callbackId\":\"cb_1\"}]");
        assertEquals("DefaultHandler response data", lastMessageToPage().getString("responseData"));
    }

    @Test
    public void appCallGetsThePageAnswer() throws Exception {
        final Object[] answer = new Object[1];
        webView.callHandler("refreshUI", "", new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                answer[0] = data;
            }
        });
        // The app-generated callbackId is read from the outgoing call and sent back as responseId.
        // That id is how the bridge matches the page's answer to this ResponseCallback.
        JSONObject call = lastMessageToPage();
        assertEquals("refreshUI", call.getString("handlerName"));

        pageSends("[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"done\"}]");
        assertEquals("done", answer[0]);
    }
}
