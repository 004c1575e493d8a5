/*
 * Adds broadcast details to a module bundler: the action string, an optional receiver permission
 * and what to do with the broadcast, which defaults to sending it. Equality is inherited, so only
 * the name takes part in it.
 */
package com.baidu.duer.libcore.bridge.model;

public class BroadCastModuleBundler extends ModuleBundler {
    String broadcastAction;
    String permission; // held by the receivers of a sent broadcast; null for none

    // 广播发送类型，注册，发送，取消注册
    BroadCastType type = BroadCastType.send;
    public void setBroadcastAction(String broadcastAction) {
        this.broadcastAction = broadcastAction;
    }
    public String getBroadcastAction() {
        return broadcastAction;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public BroadCastType getType() {
        return type;
    }

    public void setType(BroadCastType type) {
        this.type = type;
    }

    public enum BroadCastType {
        register, // 注册自定义广播
        send, // 只发送广播
        unRegister // 取消注册
    }

}
