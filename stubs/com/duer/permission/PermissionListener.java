package com.duer.permission;

import java.util.List;

/**
 * Stand-in for the permission library's result listener.
 */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
