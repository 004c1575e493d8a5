/*
 * Shows the player center page and bridges it to a PlayerPresenterImpl. User actions come in from
 * PlayerCenterViewHolder through the PlayerView callbacks and are forwarded to the presenter along
 * with the last reported player id. State from the presenter comes in through the PlayerBaseView
 * setters and is pushed to the holder. Both the holder and the presenter are created in
 * onContentViewCreated, so every callback checks them for null in case it runs before that.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.box.mvp.PlayerContract;
import com.baidu.duer.smartmate.box.mvp.PlayerPresenterImpl;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

import java.util.List;

public class PlayerCenterFragment extends DecorBaseFragment implements PlayerContract.PlayerBaseView, PlayerContract.PlayerView {
    PlayerContract.PlayerPresenter presenter;
    PlayerCenterViewHolder centerViewHolder;
    /**
     * Id of the current item, written only by setPlayState. It stays null until the presenter
     * first reports a play state.
     */
    private String currentPlayerId;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_player_center, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        // Hides the title bar that the base fragment provides, when there is one.
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }
        centerViewHolder = new PlayerCenterViewHolder(this, view);
        presenter = new PlayerPresenterImpl(getMActivity(), this);
    }

    @Override
    public void playBtnClicked(boolean buttonStatus) {
        // Falls back to 0 when the holder has not been built yet.
        long progress = 0;
        if (centerViewHolder != null) {
            progress = centerViewHolder.getSeekProgress();
        }
        // A play or pause tap made before any player id is known is dropped, not queued. For
        // example, a tap that comes before the first setPlayState call does nothing.
        if (presenter != null && !TextUtils.isEmpty(currentPlayerId)) {
            presenter.setPlayState(buttonStatus, currentPlayerId, progress);
        }
    }

    @Override
    public void nextBtnClicked() {
        if (presenter != null) {
            // Unlike playBtnClicked, there is no empty check, so this may pass a null id when no
            // state has been reported yet.
            presenter.playAudio(currentPlayerId);
        }
    }

    @Override
    public void previousBtnClicked() {
        if (presenter != null) {
            presenter.sendCommand(currentPlayerId);
        }
    }

    @Override
    public void onSeekFinished() {
    }

    @Override
    public void onPlayerProgressChanged(int progress) {
        if (presenter != null) {
            // Progress changes reported by the holder are sent to the presenter's setVolume.
            presenter.setVolume(progress);
        }
    }

    @Override
    public void onCoverViewClicked() {
        // Acts only when the parent is a SpeakerFragment; anywhere else a cover tap is ignored.
        if (getParentFragment() instanceof SpeakerFragment) {
            SpeakerFragment speakerFragment = (SpeakerFragment) getParentFragment();
            speakerFragment.onLyricClicked();
        }
    }

    @Override
    public boolean isFragmentVisible() {
        return isVisible();
    }

    @Override
    public void showPreLoading() {
        showProgressBar();
    }

    @Override
    public void hideLoading() {
        dismissProgressBar();
    }

    @Override
    public void showFailedError(int errorType) {

    }

    @Override
    public void onDestroy() {
        // Unregisters the holder's player listener before the base teardown runs.
        if (centerViewHolder != null) {
            centerViewHolder.unregisterPlayerListener();
        }
        super.onDestroy();
    }


    @Override
    public void updatePlayList(List<PlayerBean> list, String currentId) {
        //nothing to do
    }

    @Override
    public void setPlayState(boolean isPlaying, String currentId, long progress) {
        // Stored before the holder check, so the id is kept even when the view has not been built
        // yet.
        this.currentPlayerId = currentId;
        if (centerViewHolder != null) {
            centerViewHolder.setPlayStatus(isPlaying, currentId, progress);
        }
    }

    @Override
    public void setPlayMode(String mode) {
        //nothing to do
    }

    @Override
    public void setSongLrc(SongLrc songLrc) {
        //nothing to do
    }

    @Override
    public void setVolumeState(boolean isPlaying, int volume) {

    }

    @Override
    public void setData(PlayerBean bean) {
        if (centerViewHolder != null) {
            centerViewHolder.setPlayerBean(bean);
        }
    }

    @Override
    public void setData(String data) {
        if (centerViewHolder != null) {
            centerViewHolder.resetSongInfo(data);
        }
    }

    @Override
    public void revise(String status, long progress) {
        if (centerViewHolder != null) {
            centerViewHolder.startPlayback(status, progress);
        }
    }

    /**
     * Not one of the contract callbacks; the owning screen calls it directly to pass the control
     * list to the holder.
     */
    public void setButtonControls(List<RenderPlayerMessage.Control> controls) {
        if (centerViewHolder != null) {
            centerViewHolder.updateControls(controls);
        }
    }
}
