/*
 * Adds service-binding state to a module bundler: the bind flag, the ServiceConnection to use, and
 * two booleans that track whether the service is bound and whether it may be started.
 */
package com.baidu.duer.libcore.bridge.model;

import android.content.ServiceConnection;

public class ServiceModuleBundler extends ModuleBundler {
    /**
     * Defaults are BIND_AUTO_CREATE, not bound and enabled; equality still uses only the inherited
     * name.
     */
    ServiceFlag flag = ServiceFlag.BIND_AUTO_CREATE;
    ServiceConnection connection;
    boolean bound; // service已经绑定
    boolean enabled = true; // service启动可用
    public ServiceFlag getFlag() {
        return flag;
    }
    public void setFlag(ServiceFlag flag) {
        this.flag = flag;
    }
    public ServiceConnection getConnection() {
        return connection;
    }
    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }
    public boolean isBound() {
        return bound;
    }
    public void setBound(boolean bound) {
        this.bound = bound;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public enum ServiceFlag {
        BIND_AUTO_CREATE,
        BIND_DEBUG_UNBIND,
        BIND_NOT_FOREGROUND
    }
}
