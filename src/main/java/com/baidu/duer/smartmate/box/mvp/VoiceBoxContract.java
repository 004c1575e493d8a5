/*
 * Declares the settings screen view, which opens the various device setting pages and shows the
 * tone list, and a presenter that adds nothing to ResultCallback.
 */
package com.baidu.duer.smartmate.box.mvp;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.List;

public class VoiceBoxContract {

    public interface VoiceBoxView extends LoadingView {
        void startLinkTv();
        void showAboutDevice();
        void showVoiceToneSetting(String toneUrl);
        void startUnlinkTv();
        void showDeviceNameSetting();
        void showDeviceLocation();
        void unbindDevice();
        void showBotDebug();
        void showSystemUpdateSetting();
        /**
         * May receive null, since the presenter passes its stored list even when no non-empty
         * result arrived.
         */
        void updateToneList(List<VoiceBoxTone> toneList);
    }

    public interface VoiceBoxPresenter extends ResultCallback {
    }
}
