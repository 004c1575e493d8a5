/*
 * Generic host activity that picks its single content fragment from the intent. The extra
 * "intent-fragment-type" names the fragment class, "intent-title" sets the title bar text, and
 * "intent-exit-transition" supplies the exit animation used on back. The fragment becomes the
 * swipe-back target, receives the extras of new intents as arguments, and gets every activity
 * result forwarded.
 */
package com.baidu.duer.smartmate.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.web.ui.WebBaseFragment;

/**
 * 其他ACtivity
 */

/**
 * - 一级页面Activity
 * - notify绑定
 * - 动态加载相应的Fragment实现具体功能，那个实例化方法需要指定Fragment具体路径
 */
public class CommonActivity extends DecorBaseActivity {
    private Fragment contentFragment;

    /**
     * Passes contentFragment as the swipe-back target; if the fragment has not been created yet,
     * the target is null and swipe-back does nothing unless a gesture view is set.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        //设置fragment左右切换
        this.setLeftRightGesture(true, contentFragment);
        String title = getIntent().getStringExtra("intent-title");
        if (!TextUtils.isEmpty(title))
            getTitlebarLayout().setTitle(title);
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.du_layout_base, container, false);
        //Fragment由传入路径获得
        if (contentFragment == null) {
            String type = getIntent().getStringExtra("intent-fragment-type");
            if (type != null) {
                contentFragment = getFragment(type);
                // Only BaseFragment and WebBaseFragment subclasses are attached, into the inflated
                // layout's own id. Any other type is logged but stays in contentFragment, so it
                // still receives activity results.
                if (contentFragment instanceof BaseFragment || contentFragment instanceof WebBaseFragment) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(v.getId(), contentFragment);
                    transaction.commitAllowingStateLoss();
                    transaction.show(contentFragment);
                } else {
                    ConsoleLog.verbose(CommonActivity.class, "illegal fragment");
                }
            }
        }
        return v;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extra = intent.getExtras();
        if (contentFragment != null) {
            try {
                //如果参数使用错误可能导致程序crash
                contentFragment.setArguments(extra);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed may already start finishing; the exit animation replaces the default
        // one, and the value falls back to -1 if the extra is not an int.
        if (getIntent().hasExtra("intent-exit-transition")) {
            int resId = getIntent().getIntExtra("intent-exit-transition", -1);
            overridePendingTransition(R.anim.du_anim_static, resId);
        }
    }
}
