package com.baidu.duer.smartmate.location.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.location.bean.LocAddress;

/**
 * The presenter adds nothing to ResultCallback; start begins loading.
 */
public class FamilyAddressContract {
    public interface FamilyAddressPresenter extends ResultCallback {

    }
    /**
     * updateFamAndComAddr may get null when the fetch failed.
     */
    public interface FamilyAddressView extends LoadingView {
        //更新公司和家庭地址
        void updateFamAndComAddr(LocAddress address);
        //设置家庭地址
        void setFamilyLocation();
        //设置公司地址
        void setCompanyLocation();
    }
}
