/*
 * Sends player commands to a device through one CommandSender created with the activity, and
 * reports each command's progress to the view. Every call builds a fresh listener that shows
 * loading when the command starts and hides it when it finishes. On error it logs the code, shows
 * a warning toast and passes the code to the view.
 */
package com.baidu.duer.smartmate.box.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.mvp.PlayerContract.PlayerBaseView;
import com.baidu.duer.smartmate.box.mvp.PlayerContract.PlayerPresenter;
import com.baidu.duer.smartmate.proxy.CommandSender;
import com.duer.xlog.Logger;

public class PlayerPresenterImpl implements PlayerPresenter {

    CommandSender proxy;

    Activity activity;

    PlayerBaseView view;

    public PlayerPresenterImpl(Activity activity, PlayerBaseView view) {
        this.activity = activity;
        this.view = view;

        proxy = new CommandSender(this.activity);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        if (proxy != null) {
            // Resets the command sender when the screen is torn down; it is never recreated, since
            // start does nothing.
            proxy.reset();
        }
    }

    @Override
    public void sendCommand(String cmd) {
        proxy.previous(cmd, createCallback());
    }

    @Override
    public void setPlayState(boolean status, String token, long offset) {
        if (status) {
            // Playing needs a token, so an empty one sends nothing, while pausing is sent even
            // without a token; the offset travels as its decimal string, e.g. 42000 becomes
            // "42000".
            if (TextUtils.isEmpty(token)) return;
            proxy.playOnDevice(token, String.valueOf(offset), createCallback());
        } else {
            proxy.pause(token, createCallback());
        }
    }

    @Override
    public void playAudio(String newToken) {
        proxy.next(newToken,createCallback());
    }

    @Override
    public void setVolume(int volume) {
        proxy.setListener(String.valueOf(volume), createCallback());
    }

    private CommandSender.Listener createCallback() {
        return new CommandSender.Listener() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showPreLoading();
                }
            }

            @Override
            public void onSuccess(Object o) {
                Logger.info("Command success ");
            }

            @Override
            public void onError(int code) {
                Logger.error("Command error " + code);
                ToastUtils.showWarningToast(activity, R.string.toast_command_send_error);
                if (view != null) {
                    view.showFailedError(code);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoading();
                }
            }
        };
    }
}
