/*
 * Defines the two sides of the tone-setting screen. The view sends item taps to selectTone and the
 * save action to saveTone. The presenter answers through updateBoxToneView, onSuccessResult or
 * showAppAccountSetting.
 */
package com.baidu.duer.smartmate.setting.tone;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.List;

public class ToneSettingContract {

    public interface Presenter extends ResultCallback {

        /**
         * The position indexes the given tones list, and the list is handed back through
         * updateBoxToneView.
         */
        void selectTone(int position, List<VoiceBoxTone> tones);

        void saveTone(VoiceBoxTone tone);
    }

    public interface View extends LoadingView {

        void onSuccessResult(boolean success, List<VoiceBoxTone> tones);

        void showAppAccountSetting(VoiceBoxTone tone);

        void updateBoxToneView(List<VoiceBoxTone> tones);
    }
}
