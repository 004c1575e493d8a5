/*
 * Hosts the SDK's skill store web page as a tab. The content view inflates du_layout_base, and
 * once it exists, the web view fragment from DuerSDK for WebType.SKILLSTORE is placed into its
 * common_layout through the child fragment manager. The main activity sets this wrapper's title
 * bar title when its tab is selected.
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

public class SkillStoreFragmentWrap extends DecorBaseFragment {


    @Override
    public View onCreateContentViewCompat(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.du_layout_base, container, false);
    }

    @Override
    public void onContentViewCreated(final View view) {
        SkillStoreHolder holder = new SkillStoreHolder(view);
        WebViewFragment fragment = DuerSDK.getDuerWebViewFragment(WebType.SKILLSTORE, getMActivity());
        // The child fragment manager nests the web fragment's lifecycle inside this fragment's.
        holder.setFragment(getChildFragmentManager(), fragment, R.id.common_layout, false);
    }

    /**
     * Exists only to reach BaseViewHolder's setFragment for the inflated view.
     */
    private static class SkillStoreHolder extends BaseViewHolder {

        public SkillStoreHolder(View itemView) {
            super(itemView);
        }
    }

}
