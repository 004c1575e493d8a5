package com.baidu.cn.vm.version;

/**
 * Told whether the checked version is newer than the installed one.
 */
public interface VCCallback {
    void hasUpdate(boolean hasUpdate);
}
