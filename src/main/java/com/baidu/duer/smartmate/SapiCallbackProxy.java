/*
 * newProxy builds a dynamic proxy for whatever interfaces the caller passes, and invoke handles
 * every call. Calls named onSuccess or onFailure read public fields of their first argument by
 * reflection. They forward those values to the static callback as a BaiduOauthToken, or as an
 * error code and message. Other calls do nothing and return null. The callback is static, so all
 * proxies share the one set last.
 */
package com.baidu.duer.smartmate;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.out.BaiduOauthToken;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A passport SDK callback made by reflection (the SDK stays optional): its OAuth result becomes a
 * BaiduOauthToken for the callback set last.
 */
public class SapiCallbackProxy implements InvocationHandler {

    /**
     * Shared by every proxy; invoke copies it into a local once, so the whole call uses the same
     * callback even if setCallback runs meanwhile.
     */
    private static IResponseWithParamCallback<BaiduOauthToken> callback;

    public static Object newProxy(Class[] interfaces) {
        return Proxy.newProxyInstance(SapiCallbackProxy.class.getClassLoader(), interfaces, new SapiCallbackProxy());
    }

    public static void setCallback(IResponseWithParamCallback<BaiduOauthToken> responseCallback) {
        callback = responseCallback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString are answered by the handler object instead of being
        // treated as callbacks.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        IResponseWithParamCallback<BaiduOauthToken> target = callback;
        Object result = args != null && args.length > 0 ? args[0] : null;
        // A call with no first argument, or made before any callback is set, is dropped.
        if (target == null || result == null) {
            return null;
        }
        if ("onSuccess".equals(method.getName())) {
            BaiduOauthToken token = new BaiduOauthToken();
            token.setAccessToken((String) field(result, "accessToken"));
            Object expiresIn = field(result, "expiresIn");
            // A missing or non-Integer expiresIn becomes 0; a missing string field becomes null,
            // because field logs and returns null.
            token.setExpiresIn(expiresIn instanceof Integer ? (Integer) expiresIn : 0);
            token.setRefreshToken((String) field(result, "refreshToken"));
            token.setScope((String) field(result, "scope"));
            token.setSessionKey((String) field(result, "sessionKey"));
            token.setSessionSecret((String) field(result, "sessionSecret"));
            target.onSuccess(token);
        } else if ("onFailure".equals(method.getName())) {
            Object code = field(result, "resultCode");
            // A missing or non-Integer resultCode becomes -1.
            target.onError(code instanceof Integer ? (Integer) code : -1, (String) field(result, "resultMsg"));
        }
        return null;
    }

    private static Object field(Object object, String name) {
        try {
            // getField finds only public fields, inherited ones included; a non-public field is
            // treated as missing.
            Field field = object.getClass().getField(name);
            return field.get(object);
        } catch (Exception e) {
            ConsoleLog.warn(SapiCallbackProxy.class, "no field " + name);
            return null;
        }
    }
}
