/*
 * Opens the tone setting screen by handing ToneSettingFragment, a title taken from string
 * resources, and the caller's bundle to the inherited showFragmentAct.
 */
package com.baidu.duer.smartmate.setting;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.setting.ui.ToneSettingFragment;

/**
 * 页面跳转帮助类
 **/
public class ToneSettingIntent extends BaseIntent {
    public static void openToneSetting(Context act, Bundle bundle) {
        // The title is resolved through the given Context's resources, so the Context must be able
        // to reach this module's string resources.
        showFragmentAct(act, act.getResources().getString(R.string.voicebox_tone_frag_title),
                ToneSettingFragment.class, bundle);
    }
}
