/*
 * Loads the tone list for the voice box settings screen when started and hands whatever list it
 * stored to the view in the request's doAfter callback. destroy cancels requests tied to the
 * activity and drops the API object.
 */
package com.baidu.duer.smartmate.box.mvp;

import android.app.Activity;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.box.api.VoiceBoxApi;
import com.baidu.duer.smartmate.box.mvp.VoiceBoxContract.VoiceBoxPresenter;
import com.baidu.duer.smartmate.box.mvp.VoiceBoxContract.VoiceBoxView;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.List;

public class VoiceBoxPresenterImpl implements VoiceBoxPresenter {

    Activity activity;
    VoiceBoxView view;
    VoiceBoxApi api;

    public VoiceBoxPresenterImpl(Activity activity,VoiceBoxView view) {
        checkNotNull(activity,"activity cannot be null");
        this.activity = activity;
        this.view = view;
        api = new VoiceBoxApi();
    }

    private void checkNotNull(Object obj,String error) {
        if(obj == null) {
            // Throws an Error rather than an exception, so ordinary catch (Exception) blocks do
            // not stop it.
            throw new Error(error);
        }
    }

    public void loadToneList() {
        api.getToneList(activity, new ResultCallbackAdapter<List<VoiceBoxTone>>() {

            // Holds tones across the callbacks of this one request; it stays null unless doSuccess
            // got a non-empty list.
            List<VoiceBoxTone> tones;

            @Override
            public void doSuccess(int what, boolean isCache, List<VoiceBoxTone> data) {
                storeToneList(what, isCache, data);
            }

            public void storeToneList(int what, boolean isCache, List<VoiceBoxTone> data) {
                if(data == null || data.isEmpty()) {
                    return;
                }

                tones = data;
            }

            @Override
            public void doError(int what, int errorCode, String message) {
                // The server's message is shown to the user as a warning toast.
                ToastUtils.showWarningToast(activity, message);
            }

            @Override
            public void doAfter(int what) {
                view.updateToneList(tones);
            }
        });
    }

    @Override
    public void start() {
        loadToneList();
    }

    @Override
    public void destroy() {
        if(api != null) {
            api.cancelTask(activity);
        }
        // After this, loadToneList must not be called, since api is null.
        api = null;
    }
}
