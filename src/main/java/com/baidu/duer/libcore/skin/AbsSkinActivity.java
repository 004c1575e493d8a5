package com.baidu.duer.libcore.skin;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import cn.a.a.a.b.d;
import cn.a.a.a.c.b;

/**
 * Base activity of the skin-aware screens; AbsSkinFragment hands its dynamic views to it.
 */
public abstract class AbsSkinActivity extends AppCompatActivity implements b {

    /**
     * No skin package is ever loaded, so a view keeps the attributes it was inflated with.
     */
    @Override
    public void dynamicAddView(View view, List<d> pDAttrs) {
    }
}
