/*
 * Static entry points for the debug screens. Each one hands a fragment class and a title to
 * BaseIntent.showFragmentAct, which hosts that fragment under the given title.
 */
package com.baidu.duer.smartmate.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.debug.ui.DebugFuncListFragment;
import com.baidu.duer.smartmate.debug.ui.TestEntryFragment;
import com.baidu.duer.smartmate.debug.ui.WebTestFragment;
import com.baidu.duer.smartmate.user.ui.BotListFragment;

/**
 * 调试相关跳转
 */
public class DebugLauncher extends BaseIntent {

    /**
     * Always titled with the fixed debug-mode string, unlike the other entries, whose title comes
     * from the caller.
     */
    public static void openDebugMenu(Activity activity) {
        showFragmentAct(activity, "调试模式", DebugFuncListFragment.class);
    }

    /**
     * 开放测试功能
     */
    public static void openTestEntry(Context context, String title) {
        showFragmentAct(context, title, TestEntryFragment.class);
    }

    /**
     * 待测试或者没有实现的入口
     */
    public static void openPlaceholder(Context context, String title) {

    }

    /**
     * 机器人列表
     */
    public static void openBotList(Context context, String title, Bundle extras) {
        // The extras bundle is passed through to the hosted fragment; the debug menu supplies an
        // empty one.
        showFragmentAct(context, title, BotListFragment.class, extras);
    }

    public static void openWebTest(Activity activity, String title) {
        showFragmentAct(activity, title, WebTestFragment.class);
    }
}
