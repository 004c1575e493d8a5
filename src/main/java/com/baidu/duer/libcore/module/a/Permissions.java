/*
 * Wraps the AndPermission library to check and request runtime permissions in fixed groups:
 * location (coarse and fine together), camera plus external storage reads, and phone state, with
 * requestPermissions covering any other set. Each request builds a listener that ignores results
 * for other request codes, re-checks the real grant state on success and reports to a
 * PermissionCallback. On denial onDenied runs first, and then a settings dialog with a
 * group-specific message is shown. The has* methods need no earlier request; they just query the
 * current state.
 */
package com.baidu.duer.libcore.module.a;

import android.Manifest;
import android.content.Context;

import com.baidu.duer.smartmate.R;
import com.duer.permission.AndPermission;
import com.duer.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Each listener compares the delivered code with one of these values and ignores results
     * carrying any other code.
     */
    private static final int LOCATION_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int PHONE_STATE_REQUEST_CODE = 102;

    /**
     * Result receiver for the request methods; for each matching result exactly one method runs,
     * and onGranted only when every requested permission is actually held.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Checks coarse and fine location together in one library call.
     */
    public static boolean hasLocationPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return AndPermission.hasPermission(context, permissions);
    }

    public static void requestLocationPermissions(final Context context, final PermissionCallback callback) {
        PermissionListener mListener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Ignore results meant for another request code.
                if (requestCode == LOCATION_REQUEST_CODE) {
                    // A success report is re-checked against the real grant state: if only coarse
                    // location was granted, for example, this check is false, so onDenied runs and
                    // the dialog pointing to settings appears.
                    if(hasLocationPermissions(context)) {
                        callback.onGranted();
                    }else {
                        // The caller learns of the denial before the settings dialog is built and
                        // shown.
                        callback.onDenied();
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting,
                                R.string.permission_cancel)
                                .setTitle(R.string.permission_title_permission_failed)
                                .setMessage(R.string.request_location_permission)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // An outright failure gets no re-check: onDenied runs and a dialog offering the
                // settings screen appears, this one without a title.
                if (requestCode == LOCATION_REQUEST_CODE) {
                    callback.onDenied();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting,
                            R.string.permission_cancel)
                            .setMessage(R.string.request_location_permission)
                            .show();
                }
            }
        };

        // Starts the request; results arrive later through mListener, which dereferences callback,
        // so callback must not be null.
        AndPermission.with(context)
                .requestCode(LOCATION_REQUEST_CODE)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(mListener)
                .start();
    }

    /**
     * Camera access is checked together with READ_EXTERNAL_STORAGE; both are required for true.
     */
    public static boolean hasCameraPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return AndPermission.hasPermission(context, permissions);
    }

    public static void requestCameraPermissions(final Context context, final PermissionCallback callback) {

        PermissionListener mListener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == CAMERA_REQUEST_CODE) {
                    // Same re-check as the location flow; the camera dialog sets only a message,
                    // no title.
                    if(hasCameraPermissions(context)) {
                        callback.onGranted();
                    }else {
                        callback.onDenied();
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting,
                                R.string.permission_cancel)
                                .setMessage(R.string.request_camera_permission)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == CAMERA_REQUEST_CODE) {
                    callback.onDenied();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting,
                            R.string.permission_cancel)
                            .setMessage(R.string.request_camera_permission)
                            .show();
                }
            }
        };

        // Requests both permissions in one call; the listener above filters the result by
        // CAMERA_REQUEST_CODE.
        AndPermission.with(context)
                .requestCode(CAMERA_REQUEST_CODE)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(mListener)
                .start();
    }

    /**
     * 查看手机状态权限。
     *
     * @param context {@link Context}.
     * @return true , 获取到;
     */
    public static boolean hasPhoneStatePermission(Context context) {
        // Delegates to the varargs check with a single permission.
        return hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 获取设备手机状态权限。
     *
     * @param context  {@link Context}.
     * @param callback 结果回调。
     */
    public static void requestPhoneStatePermission(Context context, PermissionCallback callback) {
        // Uses the generic flow, so the denial dialog shows the mobile-state message passed as
        // rationale.
        requestPermissions(context, PHONE_STATE_REQUEST_CODE, new String[]{Manifest.permission.READ_PHONE_STATE},
                R.string.request_mobile_state_permission, callback);
    }

    /**
     * 申请权限。
     *
     * @param context     {@link Context}
     * @param requestCode 请求码。
     * @param permissions 一个或多个权限。
     * @param rationale   未授权时设置对话框显示的文字资源id。
     * @param callback    结果回调。
     */
    public static void requestPermissions(final Context context, final int requestCode, final String[] permissions,
                                          final int rationale, final PermissionCallback callback) {
        // The listener captures requestCode, permissions and rationale; the underscore parameters
        // hold the delivered code, so a result with code 102 reaches only a listener built for
        // 102.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int _requestCode, List<String> grantPermissions) {
                if (_requestCode == requestCode) {
                    // Re-checks the whole permissions array, so granting two of three permissions
                    // still leads to onDenied and the settings dialog.
                    if (hasPermissions(context, permissions)) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting,
                                R.string.permission_cancel)
                                .setMessage(rationale)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int _requestCode, List<String> deniedPermissions) {
                if (_requestCode == requestCode) {
                    // No re-check on failure; the caller is told first, then the dialog shows the
                    // rationale text.
                    callback.onDenied();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting,
                            R.string.permission_cancel)
                            .setMessage(rationale)
                            .show();
                }
            }
        };

        // Starts the request with the same permissions array that the listener re-checks.
        AndPermission.with(context).requestCode(requestCode)
                .permission(permissions).callback(listener).start();
    }

    /**
     * 查看权限。
     *
     * @param context     {@link Context}.
     * @param permissions 一个或多个权限。
     * @return 有任意一个权限没有授权返回false, 否则返回true。
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

}
