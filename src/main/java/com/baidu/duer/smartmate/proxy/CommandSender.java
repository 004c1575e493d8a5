/*
 * Sends playback commands for the device identified by udid through PlayerControl and reports each
 * outcome to a Listener on the calling thread. Each command method stores the listener in a field,
 * calls onStart, sends the command, calls onSuccess(null) on a true result or onError(NO_RESULT)
 * on a false one, and then calls onFinish. A null listener makes the method return before anything
 * is sent. The adapter from createCallback reads the same field, so it reports to whichever
 * listener was stored most recently.
 */
package com.baidu.duer.smartmate.proxy;

import android.content.Context;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.proxy.bean.BotType;
import com.baidu.duer.smartmate.protocol.dlp.control.PlayerControl;

public class CommandSender {

    /**
     * Error code given to onError when PlayerControl reports failure, because no server error code
     * exists for these calls.
     */
    private static final int NO_RESULT = -1;
    Listener listener;
    Context context;

    public CommandSender(Context context) {
        this.context = context;
    }

    /**
     * The adapter reads the listener field when each callback fires, not when it is created, so a
     * later setListener or command call redirects its events.
     */
    private ResultCallbackAdapter createCallback() {
        return new ResultCallbackAdapter() {

            @Override
            public void doBefore(int messageId) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void doSuccess(int messageId, boolean isFromDisk, Object object) {
                if (listener != null) {
                    listener.onSuccess(object);
                }
            }

            @Override
            public void doError(int messageId, int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void doAfter(int messageId) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

        };
    }


    /**
     * Without a listener, nothing is sent at all, not just left unreported.
     */
    public void play(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.play, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    /**
     * Sends the same Command.play for udid as play does; only the command and udid reach
     * PlayerControl.
     */
    public void playOnDevice(String udid, String token, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.play, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }


    /**
     * Goes through PlayerControl.play instead of sendCommand; callback order matches play.
     */
    public void sendBotType(String udid, BotType type, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.play(udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    public void pause(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.pause, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    public void previous(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.previous, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }


    public void next(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.next, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    /**
     * Only stores the listener without firing any callback; a null argument keeps the previous
     * one.
     */
    public void setListener(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
        } else {
            return;
        }

    }

    public void reset() {

    }

    public void mute(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }
        if (PlayerControl.sendCommand(Command.mute, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    /**
     * Only the command and udid are passed to PlayerControl; no volume level goes with it.
     */
    public void adjustVolume(String udid, Listener listener) {
        if (null != listener) {
            this.listener = listener;
            listener.onStart();
        } else {
            return;
        }

        if (PlayerControl.sendCommand(Command.volume, udid)) {
            listener.onSuccess(null);
        } else {
            listener.onError(NO_RESULT);
        }
        listener.onFinish();
    }

    /**
     * In the command methods onStart comes first, then exactly one of onSuccess or onError, then
     * onFinish.
     */
    public interface Listener {
        void onStart();

        void onError(int errorCode);

        void onSuccess(Object data);

        void onFinish();
    }
}
