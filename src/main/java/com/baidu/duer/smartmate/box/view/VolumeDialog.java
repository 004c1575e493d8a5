/*
 * Shows a bottom-anchored dialog with a volume slider, a mute icon and a cancel button, and turns
 * user input into device commands. VolumeView holds the widgets and keeps the mute state in the
 * icon's tag. It passes changes through PlayerContract.ProgressControl to VolumeCallback, which
 * sends them with a CommandSender and reports mute changes to the VolumeListener. setVolume writes
 * device state into the views without sending any command. Dismissing also calls toggle, which
 * resets the sender.
 */
package com.baidu.duer.smartmate.box.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.player.contract.PlayerContract;
import com.baidu.duer.smartmate.player.view.BaseSeekBar;
import com.baidu.duer.smartmate.proxy.CommandSender;
import com.duer.xlog.Logger;

public class VolumeDialog {
    VolumeView volumeView;
    PlayerContract.ProgressControl volumeCallback;
    Context context;
    Dialog dialog;
    VolumeListener volumeListener;
    /**
     * Set to true only when DuerApp runs in Mode.APP; otherwise it stays false.
     */
    private boolean fromApp;

    public static interface VolumeListener {

        /**
         * 静音回调
         */
        void onVolumeStateChanged(boolean enabled);
    }

    public VolumeDialog(final Context context, VolumeListener listener) {

        this.volumeListener = listener;
        this.context = context;
        final DialogBuilder.Builder builder = new DialogBuilder().setContext(context);
        final View rootView = LayoutInflater.from(context).inflate(R.layout.du_dialog_volume, null);
        builder.setView(rootView);

        dialog = builder.create();

        // The window exists only after create(), so gravity and the bottom animation are applied
        // to the built dialog.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);

        dialog.setCanceledOnTouchOutside(true);

        volumeCallback = new VolumeCallback(context);

        volumeView = new VolumeView(rootView, volumeCallback);
        volumeView.setOnClickListener(volumeView.cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling takes the same path as the cancel button, so the sender is reset
                // either way.
                dismissDialog();
            }
        });
        if (DuerApp.getInstance().getMode() == DuerApp.Mode.APP) {
            fromApp = true;
        }
    }

    public void dismissDialog() {
        // Hides the dialog first, then toggle resets the CommandSender.
        dialog.dismiss();
        volumeCallback.toggle();
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;

    }

    /**
     * Out-of-range progress is logged and ignored, leaving the views unchanged. The flag is passed
     * on as the muted state: true shows the mute icon and zero, and only false writes the
     * progress; for example setVolume(false, 40) shows "40" and moves the bar to 40.
     */
    public void setVolume(boolean isEnabled, int progress) {
        if (progress < 0 || progress > 100) {
            Logger.error("this progress num is Out  of  Area" + progress);
            return;
        }
        volumeView.setMuted(isEnabled);
        if (!isEnabled) {
            volumeView.setVolumeText(progress);
        }
    }

    /**
     * 播放器控制控制器
     */
    protected class VolumeCallback implements PlayerContract.ProgressControl {

        Context context;
        CommandSender commandSender;

        protected VolumeCallback(Context context) {
            this.context = context;
            commandSender = new CommandSender(context);
        }

        @Override
        public void setProgress(int progress) {
            //设置进度回调,使用消息发送音量调整指令
            commandSender.adjustVolume(String.valueOf(progress), createCallback());
        }

        /**
         * enabled true means muted. The listener is told before the command is sent as "true" or
         * "false".
         */
        @Override
        public void setEnabled(boolean enabled) {
            //设置静音的回调,使用消息发送静音指令.
            if (volumeListener != null) {
                volumeListener.onVolumeStateChanged(enabled);
            }
            commandSender.mute(String.valueOf(enabled), createCallback());
        }

        /**
         * A new listener is made for each command. Success is only logged, while an error logs and
         * shows a warning toast.
         */
        private CommandSender.Listener createCallback() {
            return new CommandSender.Listener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    Logger.info("Command success ");
                }

                @Override
                public void onError(int code) {
                    Logger.error("Command error ");
                    ToastUtils.showWarningToast(context, "Command发送失败");
                }

                @Override
                public void onFinish() {

                }
            };
        }

        @Override
        public void toggle() {

            // Called from dismissDialog to reset the sender.
            if (commandSender != null) {
                commandSender.reset();
            }

        }
    }

    public static class VolumeView extends BaseViewHolder implements PlayerContract.VolumeListener {

        public ImageView volumeIcon;
        public TextView volumeText;
        public BaseSeekBar seekBar;
        public TextView cancelButton;
        PlayerContract.ProgressControl callback;

        public VolumeView(View rootView, PlayerContract.ProgressControl callback) {
            super(rootView);
            this.callback = callback;
            volumeIcon = (ImageView) rootView.findViewById(R.id.volume_button);
            volumeText = (TextView) rootView.findViewById(R.id.volume_txt);
            seekBar = (BaseSeekBar) rootView.findViewById(R.id.seekbar);
            cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
            // The tag is the only mute state and both listeners cast it to boolean, so it must
            // hold a Boolean before any touch.
            volumeIcon.setTag(false);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // A drag to 0 is shown as 1 and setVolumeText moves the bar back to 1. When
                    // setMuted sets the bar to 0, this runs too, and setMuted then overwrites the
                    // text with "0".
                    if (i == 0) {
                        i = 1;
                    }
                    setVolumeText(i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //调节进度
                    boolean isMuted = (boolean) volumeIcon.getTag();
                    onVolumeChanged(isMuted, seekBar.getProgress());
                }
            });

            setOnClickListener(volumeIcon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flips the stored state; setMuted updates the view and onMuteChanged sends
                    // the command.
                    boolean isMuted = !(boolean) volumeIcon.getTag();

                    setMuted(isMuted);
                    onMuteChanged(isMuted);
                }
            });
        }

        /**
         * Unmuting changes only the icon and tag; the bar and text keep their values.
         */
        protected void setMuted(boolean isMuted) {
            volumeIcon.setTag(isMuted);
            volumeIcon.setImageResource(isMuted ? R.drawable.logo_mute : R.drawable.logo_speaker);

            if (isMuted) {
                seekBar.setProgress(0);
                volumeText.setText("0");
            }
        }

        private void setVolumeText(int progress) {
            if (progress >= 0 && progress <= 100) {
                volumeText.setText(progress + "");
                seekBar.setProgress(progress);
            } else {
                Logger.error("this progress num is Out  of  Area" + progress);
            }
        }

        @Override
        public void onVolumeChanged(boolean isMuted, int progress) {
            // While muted, the new volume is sent at once and unmute follows 500 ms later on the
            // calling thread's looper. The icon and tag are not changed here.
            if (isMuted&&progress>=0) {
                //调节音量后延时取消静音
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.setEnabled(false);
                    }
                }, 500);
            }
            callback.setProgress(progress);
        }

        @Override
        public void onMuteChanged(boolean isEnabled) {
            // true mutes and false unmutes; the flag goes straight to VolumeCallback.setEnabled.
            callback.setEnabled(isEnabled);
        }
    }
}
