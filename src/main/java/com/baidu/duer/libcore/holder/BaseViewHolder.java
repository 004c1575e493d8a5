package com.baidu.duer.libcore.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Base of the view holders: wraps an inflated view, wires click listeners and puts a fragment
 * into a container of that view.
 */
public class BaseViewHolder {
    protected final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        setFragment(manager, fragment, containerId, addToBackStack, 0, 0);
    }

    /**
     * Replaces the container's fragment; a null fragment (nothing to show) leaves it as it is.
     */
    public void setFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack,
                            int enterAnim, int exitAnim) {
        if (manager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
