/*
 * VersionModel matches the outer "data" wrapper of the server answer. The force value is kept as
 * the server's string, while forceUpdate is set by callers and, being transient, is left out of
 * Java serialization and of serializers that honour transient.
 */
package com.baidu.duer.smartmate.version.update.bean;

/**
 * The latest version the server offers: {"data":{"version","versionCode","url","description",
 * "force"}}.
 */
public class OnlineVersion {
    private String version;
    private int versionCode;
    private String url;
    private String description;
    private String force;
    private transient boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getForce() {
        return force;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public static class VersionModel {
        public OnlineVersion data;
    }
}
