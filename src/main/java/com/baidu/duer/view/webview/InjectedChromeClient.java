/*
 * WebChromeClient that passes page title and load progress to an optional WebChromeCallback, and
 * replaces the WebView's JavaScript alert and confirm boxes with dialogs built through
 * DialogBuilder. Each JS dialog path first checks whether the hosting Activity is finishing. It
 * then builds a dialog whose buttons and cancel listener settle the JsResult, and returns true so
 * the WebView waits for that result instead of showing its own box.
 */
package com.baidu.duer.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.duer.res.R;
import com.baidu.duer.libcore.view.DialogBuilder;

/**
 * This class demonstrates how the host application can "inject" 
 * its own implementation of <code>WebChromeClient</code> to extend
 * the capabilities of the hosted WebView.
 */
public class InjectedChromeClient extends WebChromeClient {

    /**
     * Receives title and progress values after the base WebChromeClient has handled them.
     */
    public interface WebChromeCallback {
        void onReceivedTitle(String title);

        void onProgressChanged(WebView view, int progress);
    }

    private WebChromeCallback callback;

    /**
     * The callback may be null. Title and progress then go only to the base class, because every
     * forward checks for null first.
     */
    public InjectedChromeClient(WebChromeCallback callback) {
        this.callback = callback;
    }

    private final String tag = "InjectedChromeClient";
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
    	super.onReceivedTitle(view, title);
        Log.d("ANDROID_LAB", "TITLE=" + title);
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    	
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // When the WebView sits in an Activity that is finishing, no dialog is built. Cancelling
        // the result lets the page's alert call return, and returning true still marks the alert
        // as handled.
        if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing()) {
            result.cancel();
            return true;
        }
        DialogBuilder.Builder dialog = new DialogBuilder().create(view.getContext());
        dialog.setTitle(R.string.remind_alertdialog_title);
        dialog.setMessage(message);
        // Returning true consumes every key, back included, so no key press dismisses the dialog.
        // The result is settled only by the button or by the cancel listener.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        dialog.setPositiveButton(R.string.alertdialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });

        // Settles the JsResult if the dialog is cancelled, so the page is not left blocked on an
        // unanswered alert.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                result.cancel();
            }
        });

        dialog.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }


    private boolean flag;

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        // Same finishing-Activity guard as for alerts. Cancelling makes the page's confirm()
        // return false without showing anything.
        if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing()) {
            result.cancel();
            return true;
        }
        DialogBuilder.Builder dialog = new DialogBuilder().create(view.getContext());
        dialog.setTitle(R.string.remind_alertdialog_title);
        dialog.setMessage(message);
        // Keys are swallowed here as well, so the answer can come only from the two buttons or
        // from the cancel listener.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                result.cancel();
            }
        });

        // Positive calls confirm, so confirm() returns true in the page. The negative button and
        // cancelling both call cancel, so it returns false.
        dialog.setPositiveButton(R.string.alertdialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        dialog.setNegativeButton(R.string.alertdialog_negative_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        dialog.show();
        return true;
    }
}
