package com.baidu.cn.vm.version;

import com.baidu.cn.vm.service.ProgressListener;

/**
 * Shows a newer version to the user and follows its download.
 */
public interface UpdateObserver extends ProgressListener {
    void onNewVersion(VersionManager manager);
}
