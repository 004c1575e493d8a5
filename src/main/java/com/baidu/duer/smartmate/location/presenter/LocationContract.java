/*
 * Contract for saving a picked location: the presenter adds saveLocation to ResultCallback, and
 * the view gets outcome callbacks, the POI list and the confirm action.
 */
package com.baidu.duer.smartmate.location.presenter;

import android.os.Bundle;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

public interface LocationContract {
    interface LocationPresenter extends ResultCallback{
        void saveLocation(double bdLa , double bdlo, String address, String type);
    }
    interface LocationView extends LoadingView{
        void onSetLocSucess();
        void onSetLocError();
        void showPoisListFragment(Bundle bd);//显示搜索自动弹出来的poiList列表
        void  onConfirmBtnClicked(String address);
    }
}
