package cn.a.a.a.c;

import android.view.View;

import java.util.List;

import cn.a.a.a.b.d;

/**
 * Stand-in for the skin loader's IDynamicNewView: a host that takes views created at run time.
 */
public interface b {
    void dynamicAddView(View view, List<d> pDAttrs);
}
