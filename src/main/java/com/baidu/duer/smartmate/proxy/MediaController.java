/*
 * Sends playback and volume commands to a device through CommandSender and reports each one on a
 * CommandCallback. Each command method stores the callback in a field, calls onBefore and sends
 * synchronously. It then calls onSuccess with null or onError with FAILURE_CODE, depending on the
 * boolean result of the send, and ends with onAfter. createCallback adapts a network
 * ResultCallback to whichever callback the field holds when its events arrive, so a later command
 * or setCallback redirects those events.
 */
package com.baidu.duer.smartmate.proxy;

import android.content.Context;

import com.baidu.duer.net.result.ResultCallback;
import com.baidu.duer.smartmate.protocol.dlp.command.CommandSender;
import com.baidu.duer.smartmate.proxy.bean.BotType;

public class MediaController {
    /**
     * Passed to onError whenever CommandSender returns false; the command methods produce no other
     * error code.
     */
    private static final int FAILURE_CODE = -1;
    Context context;
    /**
     * Shared by all commands and overwritten on each call, so only the latest caller's callback
     * receives createCallback events.
     */
    CommandCallback callback;

    public MediaController(Context context) {
        this.context = context;
    }

    /**
     * The field is read when each event fires, not when the adapter is created.
     */
    private ResultCallback createCallback() {
        return new ResultCallback() {
            @Override
            public void doBefore(int i) {
                if (callback != null) {
                    callback.onBefore();
                }
            }

            @Override
            public void doSuccess(int i, boolean b, Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void doError(int i, int i1, String s) {
                // Only the second int reaches onError as the error code.
                if (callback != null) {
                    callback.onError(i1);
                }
            }

            @Override
            public void doAfter(int i) {
                if (callback != null) {
                    callback.onAfter();
                }
            }
        };
    }

    /**
     * A null callback makes the call a no-op, and nothing is sent. Example: if send returns false,
     * the caller sees onBefore, then onError(-1), then onAfter.
     */
    public void play(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.play, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void playWithParam(String deviceId, String url, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.play, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void playOnBot(String deviceId, BotType bot, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        // Uses the bot-play send instead of Command.play.
        if (CommandSender.sendBotPlay(deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void pause(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.pause, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void previous(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.previous, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void next(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.next, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    /**
     * Stores the callback without sending anything; a null callback leaves the current one in
     * place.
     */
    public void setCallback(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    public void mute(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.mute, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void volume(String deviceId, CommandCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.callback.onBefore();
        if (CommandSender.send(Command.volume, deviceId)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onError(FAILURE_CODE);
        }
        this.callback.onAfter();
    }

    public void reset() {
    }

    /**
     * For the command methods the order is always onBefore, then exactly one of onSuccess or
     * onError, then onAfter, all on the calling thread.
     */
    public interface CommandCallback {
        void onBefore();
        void onSuccess(Object object);
        void onError(int errorCode);
        void onAfter();
    }
}
