/*
 * Hosts the speaker playback screen. onContentViewCreated builds a SpeakerViewHolder and a
 * PlaybackPresenterImpl, then starts the presenter right away. Results from the presenter come
 * back through the PlaybackView setters and are passed on to the holder. User actions such as
 * volume, mode, favorite and play list taps go to the presenter. A VolumeDialog is created on
 * first use and refreshed by new speaker state while it is showing, and it reports mute changes
 * back through onVolumeStateChanged. onLyricClicked switches the lyric view in the holder and the
 * presenter's lyric state together.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.box.mvp.PlaybackContract;
import com.baidu.duer.smartmate.box.mvp.PlaybackPresenterImpl;
import com.baidu.duer.smartmate.box.view.VolumeDialog;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;

import java.util.List;

public class SpeakerFragment extends DecorBaseFragment implements PlaybackContract.PlaybackView, VolumeDialog.VolumeListener {
    SpeakerViewHolder viewHolder;

    PlaybackContract.PlaybackPresenter presenter;
    private VolumeDialog volumeDialog;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_speaker_detail, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        // The title comes from the hosting activity's "intent-title" extra; if the extra is
        // missing, the title is null.
        String promitTitle = getMActivity().getIntent().getStringExtra("intent-title");
        if (getActivityProxy().getTitleBar() != null) {
            getActivityProxy().getTitleBar().setTitle(promitTitle);
            getActivityProxy().getTitleBar().setLeftImageView(R.drawable.play_center_drop_down_menu);
        }
        // The holder is created before the presenter, and loadData runs last, so any callback the
        // presenter makes from start already finds the holder set.
        viewHolder = new SpeakerViewHolder(this, this, view);
        presenter = new PlaybackPresenterImpl(this, getMActivity());
        loadData();
    }

    @Override
    public void loadData() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void showPreLoading() {
        //nothing to do
    }

    @Override
    public void hideLoading() {
        //nothing to do
    }

    @Override
    public void showFailedError(int message) {
        //nothing to do
    }

    /**
     * 当用户点击开启音量设置对话框时
     */
    @Override
    public void onVolumeBtnClicked(boolean isMute, int volume) {
        // Asks the presenter for fresh speaker status, which comes back through setSpeakerStatus.
        // Meanwhile the dialog opens at once with the values the holder supplied.
        if (presenter != null) {
            presenter.refreshSpeakerStatus();
        }
        // Built once and reused for every later volume tap.
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(getMActivity(), this);
        }
        volumeDialog.setVolume(isMute, volume);
        volumeDialog.show();
    }

    /**
     * 当用户切换播放模式时
     */
    @Override
    public void onModeBtnClicked(RadioButtonClicked.PlayMode playMode) {
        presenter.setPlayMode(playMode);
    }

    @Override
    public void onFavBtnClicked() {
        presenter.toggleFavorite();
    }

    /**
     * 当用户选择显示播放列表时
     */
    @Override
    public void onPlayListClicked() {
        if (presenter != null) {
            presenter.showPlayList();
        }
    }

    @Override
    public void setButtonControls(List<RenderPlayerMessage.Control> controls) {
        if (viewHolder != null) {
            viewHolder.setButtonControls(controls);
        }
    }

    @Override
    public void showRenderAudioList(boolean isCurrentSong) {
        // isCurrentSong is not used, so both cases open the same play list.
        presenter.showPlayList();
    }

    @Override
    public void setSpeakerStatus(SpeakerMessage speakerMessage) {
        // The mute flag is passed as the first argument of setVolumeState.
        setVolumeState(speakerMessage.isMute(), speakerMessage.getVolume());
    }

    @Override
    public void updatePlayList(List<PlayerBean> list, String currentId) {
        if (viewHolder != null) {
            viewHolder.updatePlayList(list, currentId);
        }
    }

    @Override
    public void setPlayState(boolean isPlaying, String currentId, long currentProgress) {
        if (viewHolder != null) {
            viewHolder.setPlayState(isPlaying, currentId, currentProgress);
        }
    }

    @Override
    public void revise(String status, long progress) {
        if (viewHolder != null) {
            viewHolder.revise(status, progress);
        }
    }

    @Override
    public void setPlayMode(String mode) {
        viewHolder.setPlayMode(mode);
    }

    @Override
    public void setData(String mType) {
        if (viewHolder != null) {
            viewHolder.setData(mType);
        }
    }

    @Override
    public void setData(PlayerBean data) {
        if (viewHolder != null) {
            viewHolder.setData(data);
        }
    }

    @Override
    public void setSongLrc(SongLrc mSongLrc) {
        if (viewHolder != null) {
            viewHolder.setSongLrc(mSongLrc);
        }
    }

    @Override
    public void setVolumeState(boolean isPlaying, int volume) {
        // The volume button is always updated. The dialog is updated only while it is showing; a
        // closed dialog gets current values the next time onVolumeBtnClicked opens it.
        viewHolder.updateVolumeBtn(isPlaying, volume);
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.setVolume(isPlaying, volume);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        // Dismisses an open volume dialog before the base teardown runs.
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public boolean isPlayListPageShowing() {
        if (viewHolder != null) {
            return viewHolder.isPlayListPageShowing();
        }
        // Returns false until the view has been built.
        return false;
    }

    /**
     * Only the presenter's lyric state is switched here. The holder's view is left alone, unlike
     * in onLyricClicked.
     */
    @Override
    public void onLyricViewDismissed() {
        if (presenter != null) {
            presenter.toggleLyric();
        }
    }

    /**
     * PlayerCenterFragment calls this when its cover is tapped, if this fragment is its parent.
     */
    public void onLyricClicked() {
        if (viewHolder != null) {
            viewHolder.onLyricClicked();
        }
        if (presenter != null) {
            presenter.toggleLyric();
        }
    }

    /**
     * 由对话框回调到这里
     *
     * @param mute true代表当前需要静音
     */
    @Override
    public void onVolumeStateChanged(boolean mute) {
        // Passes volume 0 together with the mute flag. Only the button changes; the dialog keeps
        // its own state.
        viewHolder.updateVolumeBtn(mute, 0);
    }
}
