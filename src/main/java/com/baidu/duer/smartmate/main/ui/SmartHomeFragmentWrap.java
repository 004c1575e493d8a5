/*
 * Hosts the SDK's smart home web page as a tab. It inflates du_layout_base and, once the view
 * exists, places the DuerSDK web view fragment for WebType.SMARTHOME into common_layout through
 * the child fragment manager. Its title bar is hidden after creation, while the main activity's
 * tab listener still sets that bar's title and left view.
 */
package com.baidu.duer.smartmate.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

public class SmartHomeFragmentWrap extends DecorBaseFragment {


    @Override
    public View onCreateContentViewCompat(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.du_layout_base, container, false);
    }

    @Override
    public void onContentViewCreated(final View view) {
        SmartHomeHolder holder = new SmartHomeHolder(view);
        WebViewFragment fragment = DuerSDK.getDuerWebViewFragment(WebType.SMARTHOME, getMActivity());
        // The child fragment manager ties the web fragment to this fragment's lifecycle.
        holder.setFragment(getChildFragmentManager(), fragment, R.id.common_layout, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the title bar exists; the web page then fills the tab
        // without a native bar.
        getTitlebarLayout().setVisibility(View.GONE);
    }

    /**
     * Used only to call BaseViewHolder's setFragment on the inflated view.
     */
    private static class SmartHomeHolder extends BaseViewHolder {

        public SmartHomeHolder(View itemView) {
            super(itemView);
        }
    }





}
