/*
 * isNetworkAvailable checks the active connection through ConnectivityManager, and toErrorResult
 * maps an exception thrown by a request to one of the ErrorResult codes.
 */
package com.baidu.duer.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.duer.net.result.ErrorResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Network state, and the ErrorResult for a failed request.
 */
public class NetUtils {

    /**
     * Needs the ACCESS_NETWORK_STATE permission (SecurityException without it).
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ErrorResult toErrorResult(Exception e) {
        // Checks go from the most specific types to IOException, because SocketTimeoutException,
        // UnknownHostException and ConnectException are all IOExceptions. Testing IOException
        // first would turn a timeout into TYPE_NET_ERROR.
        if (e instanceof SocketTimeoutException) {
            return ErrorResult.TYPE_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return ErrorResult.TYPE_NET_NOT_CONNECT;
        }
        if (e instanceof IOException) {
            return ErrorResult.TYPE_NET_ERROR;
        }
        // anything else failed while reading or parsing the reply
        return ErrorResult.TYPE_PASE_ERROR;
    }
}
