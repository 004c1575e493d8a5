package com.baidu.cn.vm.version;

/**
 * Turns the version server's reply into update settings; null means no update.
 */
public interface BuilderImpl {
    VersionManager.Builder builder(String data);
}
