/*
 * Builds the intents that open MainActivity, either directly with a push-message JSON or as a
 * new-task main intent, and opens the message list, bound-device error and device list screens.
 * Those screens go through the inherited showFragmentAct, each with a title, a fragment class and
 * an argument bundle.
 */
package com.baidu.duer.smartmate.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.ui.DeviceBoundErrorFragment;
import com.baidu.duer.smartmate.main.ui.DeviceListFragment;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.smartmate.main.ui.PushFragment;

public class MainIntents extends BaseIntent {

    /**
     * 处理push消息.
     */
    public static void startWithPushMessage(Context context, String json) {
        // No FLAG_ACTIVITY_NEW_TASK is set here, so the context passed in should be an Activity.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // The raw push JSON travels as a String extra under "intent-push-message".
        intent.putExtra("intent-push-message", json);
        context.startActivity(intent);
    }

    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // NEW_TASK lets the returned intent be started from a non-activity context, such as the
        // module bridge's caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 跳转到推送消息列表界面.
     */
    public static void showAllMessages(Context context, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("intent-feature-act", from);
        showFragmentAct(context, "全部消息", PushFragment.class, bundle);
    }

    public static void showDeviceBoundError(Context context, String title, DeviceBean device) {
        Bundle bundle = new Bundle();
        // The DeviceBean is stored as a Parcelable under "intent-key", so it must stay Parcelable.
        bundle.putParcelable("intent-key", device);
        showFragmentAct(context, title, DeviceBoundErrorFragment.class, bundle);
    }

    /**
     * 显示已绑定的设备列表.
     */
    public static void showDeviceList(Context context) {
        // Passes no bundle and the extra arguments 0, -1 and false to the longer showFragmentAct
        // overload.
        showFragmentAct(context, context.getString(R.string.my_device),
                DeviceListFragment.class, null, 0, -1, false);
    }

}
