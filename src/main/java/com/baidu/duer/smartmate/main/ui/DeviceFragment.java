/*
 * Hosts the device list inside a decorated fragment with its title bar hidden, and hands all list
 * behaviour to a DeviceListPanel built over the inflated view.
 */
package com.baidu.duer.smartmate.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;

public class DeviceFragment extends DecorBaseFragment {

    DeviceListPanel controller;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }
        controller = new DeviceListPanel(this, view);
    }

    /**
     * Forwarded to the panel's add button; calls made before the content view exists are dropped
     * because the controller is still null.
     */
    public void setAlpha(float alpha) {
        if (controller != null) {
            controller.setAddButtonAlpha(alpha);
        }
    }

}
