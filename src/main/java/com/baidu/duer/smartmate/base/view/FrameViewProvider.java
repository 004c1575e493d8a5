/*
 * Contract for building a screen's root view from a title bar and a content view.
 * TitleBarFrameProvider implements it by wrapping another provider and forwarding these callbacks
 * to it.
 */
package com.baidu.duer.smartmate.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FrameViewProvider {

    View createFrameView(Activity context, LayoutInflater inflater, Bundle bundle);

    View onCreateTitleBar();

    View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onContentViewCreated(View contentView);
}
