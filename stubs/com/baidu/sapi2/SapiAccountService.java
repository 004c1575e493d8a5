package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.net.config.HostSetting;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.SapiResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Stand-in for the passport SDK's account service. It asks the passport endpoints of the cloud
// stand-in (the smartmate.standin setting) and answers on the main thread.
public class SapiAccountService {

    /** Result code of a session the server no longer accepts. */
    static final int EXPIRED = 2;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * POSTs the form fields (name, value, ...) to path on the cloud stand-in and returns the data
     * of its reply; a reply with another status throws a SapiException carrying it.
     */
    static JSONObject call(String path, String... fields) throws Exception {
        String host = HostSetting.get();
        if (host == null) {
            throw new SapiException(-1, "no passport server");
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        if (reply.optInt("status", -1) != 0) {
            throw new SapiException(reply.optInt("status", -1), reply.optString("msg"));
        }
        return reply.getJSONObject("data");
    }

    static class SapiException extends Exception {
        final int code;

        SapiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static void fill(SapiResult result, Exception e) {
        result.resultCode = e instanceof SapiException ? ((SapiException) e).code : -1;
        result.resultMsg = e.getMessage();
    }

    /**
     * onStart, then onSuccess, onBdussExpired (the server does not accept bduss) or onFailure,
     * then onFinish.
     */
    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                final GetUserInfoResult result = new GetUserInfoResult();
                int code = 0;
                try {
                    JSONObject data = call("/passport/userinfo", "bduss", bduss);
                    result.uid = data.optString("uid");
                    result.displayname = data.optString("displayname");
                    result.portrait = data.optString("portrait");
                    result.secureMobile = data.optString("secureMobile");
                } catch (Exception e) {
                    fill(result, e);
                    code = result.resultCode;
                }
                final int status = code;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 0) {
                            callback.onSuccess((SapiResult) result);
                        } else if (status == EXPIRED) {
                            callback.onBdussExpired((SapiResult) result);
                        } else {
                            callback.onFailure((SapiResult) result);
                        }
                        callback.onFinish();
                    }
                });
            }
        }.start();
    }

    /**
     * Grants a bearer token of the given scope for the session bduss: onStart, onSuccess with an
     * OAuthResult or onFailure, onFinish.
     */
    public void oauth(SapiCallback callback, String bduss, String scope) {
        grant(callback, "/passport/oauth", "bduss", bduss, "scope", scope);
    }

    /**
     * The authorization page for a client (authorization-code grant), confirmed at once: as
     * oauth, with the OAuthResult's redirectUrl where the page ends.
     */
    public void authorize(SapiCallback callback, String bduss, String clientId, String redirectUri,
                          String scope, String state) {
        grant(callback, "/passport/authorize", "bduss", bduss, "client_id", clientId,
                "redirect_uri", redirectUri, "scope", scope, "state", state);
    }

    private void grant(final SapiCallback callback, final String path, final String... fields) {
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                final OAuthResult result = new OAuthResult();
                boolean ok = false;
                try {
                    JSONObject data = call(path, fields);
                    result.accessToken = data.optString("access_token", null);
                    result.expiresIn = data.optInt("expires_in");
                    result.refreshToken = data.optString("refresh_token");
                    result.scope = data.optString("scope");
                    result.sessionKey = data.optString("session_key");
                    result.sessionSecret = data.optString("session_secret");
                    result.redirectUrl = data.optString("redirect_url", null);
                    ok = true;
                } catch (Exception e) {
                    fill(result, e);
                }
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        }.start();
    }

    /**
     * Signs in the account named by the system property smartmate.account (on the calling
     * thread); throws when none is set or the server refuses it.
     */
    static SapiAccount signIn() throws Exception {
        String name = System.getProperty("smartmate.account");
        if (name == null || name.trim().isEmpty()) {
            throw new SapiException(-2, "no account");
        }
        JSONObject data = call("/passport/login", "account", name.trim());
        SapiAccount account = new SapiAccount();
        account.uid = data.getString("uid");
        account.displayname = data.optString("displayname");
        account.bduss = data.getString("bduss");
        SapiAccountManager.getInstance().setSession(account);
        return account;
    }
}
