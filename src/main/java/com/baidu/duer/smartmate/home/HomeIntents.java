/*
 * Static navigation helpers that open screens in other modules. Each fills a ModuleBundler with
 * the calling activity, a module name, an action and the activity intent type, sometimes with
 * extras, and passes it to the BridgeManager singleton to dispatch. The three square helpers
 * differ only in the module name. openWebFragment instead uses BaseIntent's showFragmentAct to
 * host a CommWebFragment.
 */
package com.baidu.duer.smartmate.home;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.web.ui.CommWebFragment;

public class HomeIntents extends BaseIntent{

    //进入播放页
    public static void launchPlayer(Activity act, String id){
        ModuleBundler intent = new ModuleBundler();
        intent.setContext(act);
        intent.setAction("player");
        intent.setName("player");
        intent.setIntentType(IntentType.activity);
        Bundle args = new Bundle();
        // The target receives the id under the "intent-key" extra.
        args.putString("intent-key", id);
        intent.setExtras(args);
        BridgeManager.getInstance().dispatchIntent(intent);
        // Called right after dispatch so it can apply to the transition the dispatch starts: the
        // new screen slides in from the bottom while the current one stays still.
        act.overridePendingTransition(R.anim.du_bottom_enter, R.anim.du_anim_static);
    }

    //进入音乐广场
    public static void openMusicSquare(Activity act){
        ModuleBundler intent = new ModuleBundler();
        intent.setContext(act);
        // Action "square" is shared with the other square helpers; only the name picks music,
        // unicast or alert.
        intent.setAction("square");
        intent.setName("music");
        intent.setIntentType(IntentType.activity);
        BridgeManager.getInstance().dispatchIntent(intent);
    }

    //进入unicast广场
    public static void openUnicastSquare(Activity act){
        ModuleBundler intent = new ModuleBundler();
        intent.setContext(act);
        intent.setAction("square");
        intent.setName("unicast");
        intent.setIntentType(IntentType.activity);
        BridgeManager.getInstance().dispatchIntent(intent);
    }

    //进入提醒广场
    public static void openAlertSquare(Activity act){
        ModuleBundler intent = new ModuleBundler();
        intent.setContext(act);
        intent.setAction("square");
        intent.setName("alert");
        intent.setIntentType(IntentType.activity);
        BridgeManager.getInstance().dispatchIntent(intent);
    }

    //应用设置
    public static void openSettings(Activity mActivity,int requestCode){
        ModuleBundler bundle = new ModuleBundler();
        bundle.setName("setting");
        bundle.setAction("appSetting");
        bundle.setContext(mActivity);
        bundle.setIntentType(IntentType.activity);
        // The request code travels in the bundler's flags field; no extras are set.
        bundle.setFlags(requestCode);
        BridgeManager.getInstance().dispatchIntent(bundle);
    }

    public static void openWebFragment(Activity mActivity, String title, String url) {
        Bundle extras = new Bundle();
        // The page address is passed under "extra-url", the same key the web fragments in this
        // code read.
        extras.putString("extra-url", url);
        showFragmentAct(mActivity, title, CommWebFragment.class, extras);
    }
}
