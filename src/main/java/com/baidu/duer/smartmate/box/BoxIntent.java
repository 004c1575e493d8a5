/*
 * Static helpers that open the box screens. Each builds a Bundle of extras and passes it, with a
 * fragment class and a title string, to BaseIntent.showFragmentAct. Most screens receive the
 * DeviceBean under "intent-key" and the "extra-state-notify" flag set to true. The speaker screen
 * gets an empty title and its own transition animations, and openSettings hands its bundle to
 * ToneSettingIntent instead.
 */
package com.baidu.duer.smartmate.box;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.ui.AboutDeviceFragment;
import com.baidu.duer.smartmate.box.ui.DeviceNameSettingFragment;
import com.baidu.duer.smartmate.box.ui.DeviceSettingFragment;
import com.baidu.duer.smartmate.box.ui.SystemUpdateFragment;
import com.baidu.duer.smartmate.box.ui.UnicastWebFragment;
import com.baidu.duer.smartmate.box.ui.speaker.SpeakerFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.setting.ToneSettingIntent;
import com.baidu.duer.smartmate.user.ui.BotListFragment;

/**
 * Intent帮助类
 */
public class BoxIntent extends BaseIntent {

    public static void showSpeakerFragment(Context context, Bundle bundle) {

        // A null bundle becomes an empty one; a given bundle is passed on as the same instance.
        Bundle extra;
        if (bundle == null) {
            extra = new Bundle();
        } else {
            extra = bundle;
        }

        showFragmentAct(
                context,
                "",
                SpeakerFragment.class,
                extra,
                0,
                R.anim.du_top_exit,
                false
        );

        // Only an Activity can override its transition, so other contexts keep the default
        // animation; it runs right after the start call so that it applies to this launch.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.du_bottom_enter, R.anim.du_anim_static);
        }
    }

    public static void showUnicastWebFragment(Context context, String intentKey, String url,
                                              String clientId, String deviceId, int requestCode) {
        // The web screen gets the intent key as a String rather than a DeviceBean, plus the URL,
        // client id and device id, and the caller's requestCode is passed on.
        Bundle onceBundle = new Bundle();
        onceBundle.putString("intent-key", intentKey);
        onceBundle.putBoolean("extra-state-notify", true);
        onceBundle.putString("extra-url", url);
        onceBundle.putString("extra-client-id", clientId);
        onceBundle.putString("extra-device-id", deviceId);
        showFragmentAct(context,
                context.getResources().getString(R.string.unicast_web_frag_title),
                UnicastWebFragment.class,
                onceBundle,
                requestCode);
    }

    /**
     * 跳转音响设置页面
     */
    public static void showDeviceSettingFragment(Context context, DeviceBean deviceBean) {
        Bundle onceBundle = new Bundle();
        onceBundle.putParcelable("intent-key", deviceBean);
        onceBundle.putBoolean("extra-state-notify", true);
        // Uses the longer showFragmentAct form with the fixed code 10000, then -1 and true, unlike
        // the shorter calls in the helpers below.
        showFragmentAct(context,
                context.getResources().getString(R.string.device_setting_frag_title),
                DeviceSettingFragment.class,
                onceBundle, 10000,
                -1,
                true
        );
    }

    /**
     * 跳转音响设备命名页面
     */
    public static void showDeviceNameSettingFragment(Context context, DeviceBean deviceBean) {

        // Only the device bean is passed; unlike the neighbouring screens, no "extra-state-notify"
        // flag is set.
        Bundle onceBundle = new Bundle();
        onceBundle.putParcelable("intent-key", deviceBean);
        showFragmentAct(context,
                context.getResources().getString(R.string.device_name_setting_frag_title),
                DeviceNameSettingFragment.class,
                onceBundle
        );
    }

    /**
     * 设置跳转
     */
    public static void openSettings(Context context, Bundle bundle) {
        // A null bundle is replaced; a given bundle is changed in place, so the caller's instance
        // also carries the added flag.
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putBoolean("extra-state-notify", true);
        ToneSettingIntent.openToneSetting(context, bundle);
    }

    /**
     * 系统更新界面
     */
    public static void showSystemUpdateFragment(Context context, DeviceBean deviceBean) {
        // Same bundle shape as the about and bot-debug helpers below; only the title and fragment
        // class differ.
        Bundle onceBundle = new Bundle();
        onceBundle.putParcelable("intent-key", deviceBean);
        onceBundle.putBoolean("extra-state-notify", true);
        showFragmentAct(context,
                context.getResources().getString(R.string.system_update),
                SystemUpdateFragment.class,
                onceBundle
        );
    }

    /**
     * 显示关于信息
     */
    public static void showAboutDeviceFragment(Context context, DeviceBean deviceBean) {
        Bundle onceBundle = new Bundle();
        onceBundle.putParcelable("intent-key", deviceBean);
        onceBundle.putBoolean("extra-state-notify", true);
        showFragmentAct(context,
                context.getResources().getString(R.string.about_device),
                AboutDeviceFragment.class,
                onceBundle
        );
    }

    /**
     * 显示bot调试列表
     */
    public static void showBotDebugFragment(Context context, DeviceBean deviceBean) {
        Bundle onceBundle = new Bundle();
        onceBundle.putParcelable("intent-key", deviceBean);
        onceBundle.putBoolean("extra-state-notify", true);
        showFragmentAct(context,
                context.getResources().getString(R.string.bot_debug),
                BotListFragment.class,
                onceBundle
        );
    }
}
