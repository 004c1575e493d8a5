/*
 * Wraps an object in a dynamic proxy for one interface while holding the object only weakly, so
 * calls stop reaching it once it is garbage collected. newProxy stores a WeakReference in a static
 * map keyed by the target's toString() and gives that key to the handler. Each interface call
 * looks the target up again by that key.
 */
package com.baidu.duer.libcore.bridge;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class InterfaceProxy implements Serializable {
    private static class ProxyTargets {
        /**
         * Shared by all proxies; two targets with equal toString() share one entry, and the later
         * newProxy call replaces the earlier target.
         */
        private static HashMap<String, WeakReference<Object>> targets = new HashMap<>();
    }


    private static class MyHandle implements Serializable, InvocationHandler {
        String generator;

        MyHandle(String generator) {
            this.generator = generator;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString run on the handler itself, not on the target.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            } else {
                //如果对象已被回收，不再调用方法
                if (ProxyTargets.targets.get(generator).get() == null) {
                    return defaultValue(method.getReturnType());
                }
                return method.invoke(ProxyTargets.targets.get(generator).get(), args);
            }
        }

        private static Object defaultValue(Class<?> type) {
            // Reads slot 0 of a new one-element array of the primitive type, which gives 0 for int
            // and false for boolean; object and void return types give null.
            return type.isPrimitive() && type != void.class
                    ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }

    public static <T> T newProxy(Class<T> interfaceClass, T targetObject) {
        InvocationHandler handle = new MyHandle(targetObject.toString());

        Object proxy = Proxy.newProxyInstance(targetObject.getClass().getClassLoader(),
                new Class[]{interfaceClass}, handle);

        ProxyTargets.targets.put(targetObject.toString(), new WeakReference<Object>(targetObject));
        return (T) proxy;
    }
}
