/*
 * Runs the tone-setting logic for its view. selectTone sets the checked flag on each tone so only
 * the tapped position stays checked, then gives the list back to the view. saveTone sends the
 * chosen tone's index as the TTS speaker to the most recently used device, then tells the view to
 * close. The CommandSender made in the constructor is reset in destroy.
 */
package com.baidu.duer.smartmate.setting.tone;

import android.app.Activity;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.CommandSender;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.List;

import com.baidu.duer.sdk.res.R;

public class ToneSettingPresenter implements ToneSettingContract.Presenter {

    private ToneSettingContract.View view;
    private Activity activity;

    private CommandSender proxy;

    public ToneSettingPresenter(ToneSettingContract.View view,
                                Activity activity) {
        // A null argument stops construction with an Error, which a catch of Exception does not
        // catch.
        checkNotNull(view, "view cannot be null!");
        checkNotNull(activity, "activity cannot be null");
        this.view = view;
        this.activity = activity;
        proxy = new CommandSender(activity);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        if (proxy != null) {
            proxy.reset();
        }
    }

    @Override
    public void saveTone(VoiceBoxTone tone) {
        // A null tone means no row has been drawn as checked yet, so the user gets a warning and
        // no command is sent.
        if (tone == null) {
            ToastUtils.showWarningToast(activity, R.string.toast_please_select_a_tone);
            return;
        }
        DuerDevice currentDevice = DuerApp.getInstance().getLastDevice();
        // A missing device or controller ends the save silently: no toast is shown and the view is
        // not told, so the screen stays open.
        if (currentDevice == null) {
            return;
        }

        ControllerManager controllerManager = currentDevice.getControllerManager();
        if (controllerManager == null) {
            return;
        }

        TTSInfoPayload tts = new TTSInfoPayload();
        // The speaker is sent as the tone's index written in decimal, for example index 3 becomes
        // "3".
        tts.setTtsSpeaker(String.valueOf(tone.getIndex()));

        controllerManager.updateTTSInfo(tts);

        // This runs right after updateTTSInfo returns; no reply from the device is awaited before
        // the view closes.
        view.showAppAccountSetting(tone);

    }

    @Override
    public void selectTone(int position, List<VoiceBoxTone> tones) {
        // Changes the tone objects in place, for example position 1 in a list of three leaves only
        // the second tone checked. A position outside 0 to size-1 leaves every tone unchecked.
        for (int i = 0; i < tones.size(); i++) {
            boolean isSelect = (i == position) ? true : false;
            VoiceBoxTone tone = tones.get(i);
            tone.setChecked(isSelect);
        }
        view.updateBoxToneView(tones);
    }

    /**
     * Throws Error instead of an exception, so callers in this file do not recover from a null
     * view or activity.
     */
    private void checkNotNull(Object classObject, String message) {
        if (classObject == null) {
            throw new Error(message);
        }
    }
}
