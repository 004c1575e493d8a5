/*
 * Binds the player-center layout (cover, title, singer, previous/play/next buttons and a progress
 * seek bar) and relays button presses, cover taps and seek-bar releases to a
 * PlayerContract.PlayerView. Progress display is driven by the shared ProgressTimer singleton.
 * bindPlayerBean initialises the timer with the track token, the bar max and the duration.
 * setPlayStatus starts or stops it, and startPlayback moves its time, while the holder receives
 * notifyPosition and onSeekStop back because it registers itself in the constructor, which is why
 * unregisterPlayerListener must be called when the view goes away. Two view tags carry state: the
 * play button's tag holds the displayed playing flag, and the seek bar's tag holds the last
 * reported position in milliseconds.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.box.mvp.PlayerContract;
import com.baidu.duer.smartmate.box.view.AlphaImageView;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.player.util.FormatUtils;
import com.baidu.duer.smartmate.player.ui.ProgressListener;
import com.baidu.duer.smartmate.player.ui.ProgressTimer;
import com.baidu.duer.smartmate.player.view.BaseSeekBar;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * PlayCenter ViewHolder
 */
public class PlayerCenterViewHolder extends BaseViewHolder implements View.OnClickListener,
        ProgressListener {

    /**
     * Preferences key that records that the one-time lyric guide toast has already been shown.
     */
    private static final String LYRIC_GUIDE_FLAG = "FLAG_LYRIC_GUIDE";
    public LinearLayout songInfoLayout;

    public SimpleDraweeView songPicView;

    public TextView songNameText;

    public TextView singerNameText;

    public ImageView preButton;
    public ImageView playingButton;
    public ImageView nextButton;

    public BaseSeekBar progressSeekBar;
    public TextView progressText;
    public TextView sizeText;
    public View rootView;

    /**
     * Receives every user action; it may be null, and most call sites check before use.
     */
    private PlayerContract.PlayerView listener;


    public PlayerCenterViewHolder(PlayerContract.PlayerView listener, View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.listener = listener;
        songInfoLayout = (LinearLayout) rootView.findViewById(R.id.song_info_layout);
        songNameText = (TextView) rootView.findViewById(R.id.song_name_textv);
        singerNameText = (TextView) rootView.findViewById(R.id.singer_name_textv);
        songPicView = (SimpleDraweeView) rootView.findViewById(R.id.song_pic_imagev);
        preButton = (AlphaImageView) rootView.findViewById(R.id.pre_button);
        playingButton = (AlphaImageView) rootView.findViewById(R.id.playing_button);
        nextButton = (AlphaImageView) rootView.findViewById(R.id.next_button);
        progressSeekBar = (BaseSeekBar) rootView.findViewById(R.id.playerSeekBar_xiaodujia);
        // The bar starts disabled and non-draggable; setControlsEnabled later toggles only
        // setEnabled, so the drag flag set here is not changed by this class.
        progressSeekBar.setEnabled(false);
        progressSeekBar.setDragEnabled(false);
        progressText = (TextView) rootView.findViewById(R.id.songProgress);
        sizeText = (TextView) rootView.findViewById(R.id.songSize);
        setOnClickListener(songInfoLayout, this);
        setOnClickListener(preButton, this);
        setOnClickListener(playingButton, this);
        setOnClickListener(nextButton, this);
        // Seeds the play state so onClick's Boolean cast never sees null; with false here, the
        // first tap requests play.
        playingButton.setTag(false);
        // Controls stay disabled until setPlayerBean supplies a track.
        setControlsEnabled(false);
        // Registration is paired with unregisterPlayerListener; without that call the timer keeps
        // calling back into this holder.
        ProgressTimer.getInstance().addListener(this);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the thumb reports a seek, and the value is in seek-bar units (0
                // to getMax), not milliseconds.
                if (PlayerCenterViewHolder.this.listener != null) {
                    PlayerCenterViewHolder.this.listener.onPlayerProgressChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Restores the last track from the last device so the view is filled in when it opens
        // mid-playback.
        DuerDevice device = DuerApp.getInstance().getLastDevice();
        if (device != null) {
            RenderPlayerMessage renderPlayerMessage = device.getControllerManager()
                    .getLastRenderPlayerMessage();
            if (renderPlayerMessage != null) {
                PlayerBean playerBean = new PlayerBean();
                playerBean.setName(renderPlayerMessage.getContent().getTitle());
                playerBean.setSinger(renderPlayerMessage.getContent().getTitleSubtext1());
                playerBean.setAlbumName(renderPlayerMessage.getContent().getTitleSubtext2());
                // Integer division truncates to whole seconds, e.g. 215900 ms becomes 215;
                // bindPlayerBean multiplies back to 215000 ms, so the fraction is lost.
                playerBean.setDuration(renderPlayerMessage.getContent()
                        .getMediaLengthInMilliseconds() / 1000);
                playerBean.setToken(renderPlayerMessage.getToken());
                RenderPlayerMessage.Content.ImageStructure structure = renderPlayerMessage
                        .getContent().getArt();
                if (structure != null) {
                    playerBean.setHeadImageUrl(structure.getSrc());
                }
                // Enables the controls and binds the restored track.
                setPlayerBean(playerBean);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Taps arriving too soon after a previous one are dropped entirely.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(playingButton)) {
            // The request is the opposite of the displayed state; the tag itself changes only when
            // setPlayStatus reports back, e.g. a paused tag false sends playBtnClicked(true).
            boolean play = !(Boolean) (v.getTag());
            if (listener != null) {
                listener.playBtnClicked(play);
                // The statistics event is logged only when a listener was there to receive the
                // action.
                String str = DuerApp.getInstance().getText("Player_0");
                StatServiceProxy.event(rootView.getContext(), "Player_0", str, 1);
            }
        } else if (v.equals(nextButton)) {
            if (listener != null) {
                listener.nextBtnClicked();
                String str = DuerApp.getInstance().getText("Player_1");
                StatServiceProxy.event(rootView.getContext(), "Player_1", str, 1);
            }
        } else if (v.equals(preButton)) {
            if (null != listener) {
                listener.previousBtnClicked();
                String str = DuerApp.getInstance().getText("Player_2");
                StatServiceProxy.event(rootView.getContext(), "Player_2", str, 1);
            }
        } else if (v.equals(songInfoLayout)) {
            if (listener != null) {
                // Cover taps are forwarded without a statistics event.
                listener.onCoverViewClicked();
            }
        }
    }

    /**
     * Shows the pause icon while playing and stores the flag that onClick inverts.
     */
    private void updatePlayButton(boolean isPlaying) {
        playingButton.setImageResource(isPlaying ? R.drawable.music_pause_btn
                : R.drawable.music_play_btn);
        playingButton.setTag(isPlaying);
    }

    /**
     * Restores placeholder texts and zero progress and clears the seek-bar tag so getSeekProgress
     * returns 0; the cover image and the ProgressTimer are left untouched.
     */
    public void resetSongInfo(String token) {
        setControlsEnabled(false);
        singerNameText.setText(R.string.player_center_singer);
        songNameText.setText(R.string.player_center_nick);
        progressSeekBar.setProgress(0);
        progressSeekBar.setTag(null);
        progressText.setText("00:00");
        sizeText.setText("00:00");
    }


    /**
     * A null bean is ignored and keeps the controls as they were; otherwise controls are enabled
     * before binding.
     */
    public void setPlayerBean(PlayerBean playerBean) {
        if (playerBean == null) {
            return;
        }
        setControlsEnabled(true);
        bindPlayerBean(playerBean);
    }

    private void setControlsEnabled(boolean enabled) {
        preButton.setEnabled(enabled);
        playingButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        songPicView.setEnabled(enabled);
        progressSeekBar.setEnabled(enabled);
    }


    /**
     * Binds without changing enabled state; the cover is replaced only for a non-empty URL, so an
     * empty one keeps the previous image. Progress restarts at zero and the total is shown from
     * the duration, e.g. 215 s is formatted from 215000 ms.
     */
    public void bindPlayerBean(PlayerBean playerBean) {
        if (playerBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(playerBean.getHeadImageUrl())) {
            Uri imageUri = Uri.parse(playerBean.getHeadImageUrl());
            songPicView.setImageURI(imageUri);
        }
        singerNameText.setText(playerBean.getSinger());
        songNameText.setText(playerBean.getName());
        progressSeekBar.setProgress(0);
        progressSeekBar.setTag(null);
        progressText.setText("00:00");
        sizeText.setText(FormatUtils.formatDuration(playerBean.getDuration() * 1000L));

        ProgressTimer currentPlayer = ProgressTimer.getInstance();
        String token = playerBean.getToken();
        ConsoleLog.info(PlayerCenterViewHolder.class, "setData:" + token + " " + playerBean.getName());
        // The timer receives the bar max together with the millisecond duration and offset;
        // notifyPosition later returns both a bar position and a millisecond value.
        currentPlayer.init(playerBean.getToken(), progressSeekBar.getMax(), playerBean.getDuration() * 1000L
                , playerBean.getOffsetMs());

        // 展示歌词引导工作
        if (!isLyricGuideShown(rootView.getContext())) {
            // The guide is shown once, only while the fragment is visible; if it is not visible,
            // the flag stays unset and the guide is tried again on the next bind.
            if (listener != null && listener.isFragmentVisible()) {
                setLyricGuideShown(rootView.getContext());
                ToastUtils.showToast(rootView.getContext(), R.drawable.pic_lyric_guide,
                        rootView.getContext().getString(R.string.lyric_guide), 1);
            }
        }
    }

    private void setLyricGuideShown(Context context) {
        PreferenceHelper.putBoolean(context, LYRIC_GUIDE_FLAG, true);
    }


    private boolean isLyricGuideShown(Context context) {
        return PreferenceHelper.getBoolean(context, LYRIC_GUIDE_FLAG);
    }

    /**
     * Call when the holder is discarded so the timer stops updating these views.
     */
    public void unregisterPlayerListener() {
        ProgressTimer.getInstance().removeListener(this);

    }

    /**
     * Returns the millisecond position last stored by notifyPosition, or 0 after a reset or a new
     * bind.
     */
    public long getSeekProgress() {
        Object tag = progressSeekBar.getTag();
        if (null != tag) {
            return (Long) tag;
        }
        return 0;
    }

    /**
     * The bar position moves the thumb, while the millisecond value is both kept in the tag for
     * getSeekProgress and shown as elapsed time.
     */
    @Override
    public void notifyPosition(int position, long postionInmils) {
        progressSeekBar.setProgress(position);
        progressSeekBar.setTag(postionInmils);
        progressText.setText(FormatUtils.formatDuration(postionInmils));
    }

    @Override
    public void onInterrupt(long postionInmils) {
    }

    @Override
    public void onSeekStop() {
        // Passes the timer's seek-finished signal on to the listener.
        listener.onSeekFinished();
    }

    public void startPlayback(String token, long offsetInMilliseconds) {
        // Moves the timer's clock for the given token to the new offset.
        ProgressTimer.getInstance().updateTime(token, offsetInMilliseconds);
    }

    public void setPlayStatus(boolean isPlaying, String playToken, long offset) {
        // Icon and timer follow isPlaying: the timer runs only while playing.
        updatePlayButton(isPlaying);
        if (isPlaying) {
            ProgressTimer.getInstance().start();
        } else {
            ProgressTimer.getInstance().stop();
        }
    }

    /**
     * Only PLAY_PAUSE, PREVIOUS and NEXT are matched by enum name; controls with other or null
     * names are skipped, and buttons absent from the list keep their current state. The list
     * itself must be non-null.
     */
    public void updateControls(List<RenderPlayerMessage.Control> controls) {
        for (RenderPlayerMessage.Control control : controls) {
            if (control.getName() == null) {
                continue;
            }

            if (ButtonClicked.PLAY_PAUSE.name().equals(control.getName())) {
                playingButton.setEnabled(control.isEnabled());
            } else if (ButtonClicked.PREVIOUS.name().equals(control.getName())) {
                preButton.setEnabled(control.isEnabled());
            } else if (ButtonClicked.NEXT.name().equals(control.getName())) {
                nextButton.setEnabled(control.isEnabled());
            }

        }
    }

}
