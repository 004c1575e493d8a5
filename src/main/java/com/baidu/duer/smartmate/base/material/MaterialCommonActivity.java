/*
 * Activity that hosts one fragment inside the decorated frame. The fragment is chosen by the
 * "intent-fragment-type" extra. The title bar text comes from "intent-title". New intents and
 * activity results are passed on to the hosted fragment, and "intent-exit-transition" picks the
 * exit animation on back.
 */
package com.baidu.duer.smartmate.base.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.sdk.res.R;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.base.ui.BaseFragment;

/**
 * Material Design 框架普通activity,可以装载fragment方式
 */

public class MaterialCommonActivity extends MaterialDecorBaseActivity {

    /**
     * Filled once, on the first onCreateContentViewCompat call; later calls keep the existing
     * instance.
     */
    private Fragment contentFragment; // 中心fragment

    @Override
    public void onContentViewCreated(View contentView) {
        // contentFragment may be null here when the intent named no fragment type.
        setLeftRightGesture(true, contentFragment); // 支持左右滑屏切换

        // An empty or missing title leaves the title bar text untouched.
        String title = getIntent().getStringExtra("intent-title");
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root's id is the container that the fragment replaces into.
        View view = inflater.inflate(R.layout.du_layout_base, container, false);

        if (contentFragment == null) {
            String fragmentType = getIntent().getStringExtra("intent-fragment-type");
            if (fragmentType != null) {
                contentFragment = getFragment(fragmentType);
                // Only a BaseFragment is committed. A null or other result is logged, and it stays
                // in the field without ever being added.
                if (contentFragment instanceof BaseFragment) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transcation = fm.beginTransaction();
                    transcation.replace(view.getId(), contentFragment);
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // state has been saved; in that case the transaction is not kept across a
                    // restore.
                    transcation.commitAllowingStateLoss();
                    transcation.show(contentFragment);
                } else {
                    ConsoleLog.error(MaterialCommonActivity.class, "illegal fragment");
                }
            }
        }

        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent's extras replace the hosted fragment's arguments. If there are no
        // extras, null is passed; an attached fragment's existing bundle is refilled in place.
        Bundle bundle = intent.getExtras();
        if (contentFragment != null) {
            Bundle args = contentFragment.getArguments();
            // setArguments is used only while the fragment is not added. For an added fragment
            // with a null bundle, nothing is updated.
            if (!contentFragment.isAdded()) {
                contentFragment.setArguments(bundle);
            } else if (args != null) {
                args.clear();
                if (bundle != null) {
                    args.putAll(bundle);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            // Forwarded by hand, so the hosted fragment sees results of activities started through
            // this activity.
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // The extra holds an animation resource id for the exit. The entering screen gets
        // du_anim_static. This runs after super.onBackPressed, so it applies to the transition
        // that call starts.
        if (getIntent().hasExtra("intent-exit-transition")) {
            int exitAnim = getIntent().getIntExtra("intent-exit-transition", -1);
            overridePendingTransition(R.anim.du_anim_static, exitAnim);
        }
    }
}
