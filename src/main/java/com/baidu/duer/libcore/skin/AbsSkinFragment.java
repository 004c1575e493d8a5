/*
 * Forwards dynamicAddView calls from the fragment to its host activity, which must implement the
 * same interface b. The host is captured in onAttach, so a call made before attach, or under a
 * host that lacks the interface, throws a RuntimeException.
 */
package com.baidu.duer.libcore.skin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import cn.a.a.a.b.d;
import cn.a.a.a.c.b;

import java.util.List;

public abstract class AbsSkinFragment extends Fragment implements b {
    private b skinHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            skinHost = (b) activity;
        } catch (ClassCastException e) {
            // A host without the interface is accepted at attach time; the failure shows only when
            // dynamicAddView is called.
            skinHost = null;
        }
    }

    @Override
    public void dynamicAddView(View view, List<d> pDAttrs) {
        if (skinHost == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }

        skinHost.dynamicAddView(view, pDAttrs);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Uses the activity's inflater instead of one built for the fragment; getActivity() is
        // null before attach.
        return getActivity().getLayoutInflater();
    }
}
