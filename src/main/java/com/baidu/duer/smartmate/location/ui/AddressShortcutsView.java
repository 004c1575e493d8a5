/*
 * Holds the home and work shortcut rows of a location screen and fills their labels. It forwards a
 * tap on either row's container to the FamilyAddressContract.FamilyAddressView listener.
 * showAddresses takes the labels from a LocAddress, or from addresses saved in preferences when
 * none is given. Any missing address shows the R.string.mine_personal_page_nick_required
 * placeholder.
 */
package com.baidu.duer.smartmate.location.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.location.presenter.FamilyAddressContract;

/**
 * 显示公司和家的地址信息
 */

public class AddressShortcutsView extends BaseViewHolder {

    public View rootView;
    public RelativeLayout familyContainer;
    public TextView familyView;

    public RelativeLayout companyContainer;
    public TextView companyView;

    /**
     * Both click handlers capture the listener, so a null listener would only fail once a row is
     * tapped. Clicks are registered through the base holder's setOnClickListener.
     */
    public AddressShortcutsView(View rootView, final FamilyAddressContract.FamilyAddressView listener) {
        super(rootView);
        this.rootView = rootView;
        this.familyContainer = (RelativeLayout) rootView.findViewById(R.id.loc_family_container);
        this.familyView = (TextView) rootView.findViewById(R.id.loc_family_view);
        this.companyContainer = (RelativeLayout) rootView.findViewById(R.id.loc_company_container);
        this.companyView = (TextView) rootView.findViewById(R.id.loc_company_view);

        setOnClickListener(familyContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setFamilyLocation();
            }
        });

        setOnClickListener(companyContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setCompanyLocation();
            }
        });
    }


    /**
     * A null address means nothing is loaded yet, so the saved values stored under homeAddressKey
     * and companyAddressKey are read with an empty-string default. Example: home saved as "A" and
     * work never saved gives a family label of "A" and the placeholder for company.
     */
    public void showAddresses(LocAddress address) {
        if (address == null) {
            String familyAddress = PreferenceHelper.getString(rootView.getContext(), ApiConstants.homeAddressKey, "");
            if (TextUtils.isEmpty(familyAddress)) {
                familyAddress = rootView.getResources().getString(R.string.mine_personal_page_nick_required);
            }
            String companyAddress = PreferenceHelper.getString(rootView.getContext(), ApiConstants.companyAddressKey, "");
            if (TextUtils.isEmpty(companyAddress)) {
                companyAddress = rootView.getResources().getString(R.string.mine_personal_page_nick_required);
            }
            familyView.setText(familyAddress);
            companyView.setText(companyAddress);
            return;
        }

        // A null home and a home with an empty address both give the placeholder, so getAddress is
        // only read when getHome is non-null; work follows the same rule below.
        String familyText = address.getHome() == null || TextUtils.isEmpty(address.getHome().getAddress()) ?
                rootView.getResources().getString(R.string.mine_personal_page_nick_required) : address.getHome().getAddress();

        familyView.setText(familyText);

        String companyText = address.getWork() == null || TextUtils.isEmpty(address.getWork().getAddress()) ?
                rootView.getResources().getString(R.string.mine_personal_page_nick_required) : address.getWork().getAddress();

        companyView.setText(companyText);
    }
}
