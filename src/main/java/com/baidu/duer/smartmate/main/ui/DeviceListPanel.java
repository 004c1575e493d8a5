/*
 * View holder for the device list panel. When constructed, it places a new DeviceListFragment in
 * the list container and wires the add-device button. A fragment with no parent uses its
 * activity's fragment manager, while a nested fragment uses its own child manager.
 */
package com.baidu.duer.smartmate.main.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.a.StatServiceProxy;

public class DeviceListPanel extends BaseViewHolder {

    public View rootView;
    public LinearLayout listLayout;
    public ImageView addDeviceButton;

    public DeviceListPanel(final Fragment fragment
            , View view) {
        super(view);
        rootView = view;
        listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        addDeviceButton = (ImageView) view.findViewById(R.id.add_device_btn);
        setFragment(fragment.getParentFragment() == null
                ? fragment.getActivity().getSupportFragmentManager() : fragment.getChildFragmentManager(), new DeviceListFragment(), R.id.list_layout, false);
        // A tap opens the product list and records a statistics event. The event's label is looked
        // up with the same key used as its event id, and the count is 1.
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectNavigator.showProductList(fragment.getActivity());
                String sourceTxt = DuerApp.getInstance().getText("Home_Page_0");
                StatServiceProxy.event(fragment.getActivity(), "Home_Page_0", sourceTxt, 1);
            }
        });

    }

    /**
     * 设置添加设备按钮的透明度
     */
    public void setAddButtonAlpha(float alpha) {
        // Guarded so the alpha change is skipped if the button field is null.
        if (null != addDeviceButton) {
            addDeviceButton.setAlpha(alpha);
        }
    }
}
