/*
 * Keeps the playback screen in step with a speaker: it reacts to connection changes and to render,
 * playback, playlist and speaker updates from the device's ControllerManager, and translates them
 * into view calls. User actions go the other way, becoming button or radio commands sent through
 * the same manager. The current RenderPlayerMessage and its token are shared state: render updates
 * set or clear them, and the favorite, lyric and playlist actions depend on them.
 */
package com.baidu.duer.smartmate.box.mvp;

import android.app.Activity;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.box.mvp.PlaybackContract.PlaybackPresenter;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.player.lyric.LyricLoaderImpl;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AudioMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.baidu.duer.smartmate.proxy.converter.AudioConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds to the last device at construction. Observers are registered on connect and in start,
 * and removed in destroy.
 */
@SuppressWarnings("ConstantConditions")
public class PlaybackPresenterImpl implements PlaybackPresenter, IConnectionListener,
        DCSRenderPlayerObserver {
    /**
     * Token of the track last shown; incoming render tokens are compared against it so track info
     * and lyrics are rebuilt only when the track changes.
     */
    private String currentToken;
    /**
     * Latest render message that had a token and content, or null; it gates showPlayList,
     * toggleFavorite, toggleLyric and the playlist highlight.
     */
    private RenderPlayerMessage currentRender;
    private Activity activity;
    private PlaybackContract.PlaybackView view;
    private DuerDevice duerDevice;
    /**
     * Stays null when there was no last device at construction, in which case the registrations
     * and commands in this class are skipped.
     */
    private ControllerManager controllerManager = null;
    /**
     * Created on the first track that carries a lyric URL and reused for later tracks.
     */
    private LyricLoaderImpl lyricLoader;

    public PlaybackPresenterImpl(PlaybackContract.PlaybackView view, Activity activity) {
        this.activity = activity;
        this.view = view;
        // The controller manager is taken from this device once and used for the rest of the
        // presenter's life.
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (null != duerDevice) {
            duerDevice.registerConnectionListener(this);
            controllerManager = duerDevice.getControllerManager();
        }
    }

    @Override
    public void onLocalConnected(){
    }

    @Override
    public void onConnected() {
        if (null != controllerManager) {
            // Observers are attached before the status queries below, so the replies to those
            // queries reach them.
            controllerManager.registerAudioPlayerObserver(this);
            controllerManager.registerPlayListObserver(playListObserver);
            controllerManager.registerSpeakerObserver(speakerObserver);
        }
        ConsoleLog.debug(PlaybackPresenterImpl.class, "SpeakerPresenterImpl notifyChanged");
        if (null != controllerManager) {
            controllerManager.getAudioPlayerStatus();
            controllerManager.getSpeakerStatus();
        }
    }

    @Override
    public void onConnectionFailed() {
        if (view != null) {
            // Passes -1 as the offset because there is no position to report; the view is told the
            // current token is not playing.
            view.setPlayState(false, getToken(), -1);
        }
    }

    @Override
    public void onDisconnected() {
        if(view != null) {
            view.setPlayState(false, getToken(), -1);
        }
    }

    @Override
    public void onDataChanaged(String s, Object data) {
        // The cast relies on the audio player observer delivering an AudioplayerStatusPayload; a
        // null payload is dropped in updateAudioStatus.
        updateAudioStatus(s, (AudioplayerStatusPayload) data);
    }

    /**
     * Forwards playlist updates to updatePlayList; the token argument is not used.
     */
    DCSDataObserver<RenderPlayListMessage> playListObserver = new DCSDataObserver<RenderPlayListMessage>() {
        @Override
        public void onDataChanaged(String token, RenderPlayListMessage data) {
            onPlayListChanged(token, data);
        }

        public void onPlayListChanged(String s, RenderPlayListMessage renderPlayListMessage) {
            updatePlayList(renderPlayListMessage);
        }
    };

    DCSDataObserver<SpeakerMessage> speakerObserver = new DCSDataObserver<SpeakerMessage>() {
        @Override
        public void onDataChanaged(String token, SpeakerMessage data) {
            onSpeakerChanged(token, data);
        }

        public void onSpeakerChanged(String s, SpeakerMessage speakerMessage) {
            if (null == speakerMessage) {
                return;
            }
            if (view != null) {
                view.setSpeakerStatus(speakerMessage);
            }

        }
    };

    private void updateToken(AudioMessage audioMessage) {
        if(audioMessage.getToken() == null || audioMessage.getToken().equals(currentToken)) {
            return;
        }

        currentToken = audioMessage.getToken();
        if (audioMessage.getBotInfo() != null && audioMessage.getBotInfo().getInfoApi() != null) {

        }
    }

    @Override
    public String getToken() {
        return currentToken;
    }

    @Override
    public void showPlayList() {
        // Requires a render message, because the command carries that message's token rather than
        // currentToken.
        if (null == currentRender || null == controllerManager) {
            return;
        }
        controllerManager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, currentRender.getToken());
    }

    public void setPlayMode(RadioButtonClicked.PlayMode mode) {
        if (mode == null) return;

        if(controllerManager != null) {
            // The mode travels as its enum constant name on the REPEAT radio button, tagged with
            // the current token; a null mode sends nothing.
            controllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, getToken(), mode.name());
        }
    }

    @Override
    public void toggleFavorite() {
        if (null == currentRender) {
            return;
        }
        // SUBSCRIBE takes precedence over FAVORITE when the render message offers both; if it
        // offers neither, nothing is sent.
        if (null != currentRender.getControl(ButtonClicked.SUBSCRIBE)) {
            if (null != controllerManager) {
                controllerManager.btnClickedCommand(ButtonClicked.SUBSCRIBE, getToken());
            }
        } else if (null != currentRender.getControl(ButtonClicked.FAVORITE)
                && null != controllerManager) {
            controllerManager.btnClickedCommand(ButtonClicked.FAVORITE, getToken());
        }
    }

    @Override
    public void refreshSpeakerStatus() {
        if (null != controllerManager) {
            controllerManager.getSpeakerStatus();
        }
    }

    @Override
    public void toggleLyric() {
        if (null == currentRender) {
            return;
        }
        // Only sent when the current render message advertises a lyric control.
        if (null != currentRender.getControl(ButtonClicked.LYRIC) && null != controllerManager) {
            controllerManager.btnClickedCommand(ButtonClicked.LYRIC, getToken());
        }
    }

    @Override
    public void start() {
        if (null != controllerManager) {
            controllerManager.registerAudioPlayerObserver(this);
            controllerManager.registerPlayListObserver(playListObserver);
            controllerManager.registerSpeakerObserver(speakerObserver);
            // Unlike onConnected, start also asks for render player info, which drives
            // onRenderPlayInfoDataChanged and so fills currentRender.
            controllerManager.getRenderPlayerInfoStatus();
            controllerManager.getAudioPlayerStatus();
            controllerManager.getSpeakerStatus();
        }
    }

    @Override
    public void destroy() {
        // Clearing the token makes the first render message after a later start count as a new
        // track.
        currentToken = null;
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (null != duerDevice) {
            duerDevice.unregisterConnectionListener(this);
        }
        if (null != controllerManager) {
            controllerManager.unregisterPlayListObserver(playListObserver);
            controllerManager.unregisterAudioPlayerObserver(this);
            controllerManager.unregisterSpeakerObserver(speakerObserver);
        }
    }

    @Override
    public void onRenderPlayInfoDataChanged(String s, RenderPlayerMessage renderPlayerMessage) {
        // An incomplete render message resets the screen: render and token are both cleared and
        // the view receives an empty string as data.
        if (renderPlayerMessage == null || renderPlayerMessage.getToken() == null
                || renderPlayerMessage.getContent() == null) {
            // clear render info and token.
            currentRender = null;
            currentToken = null;
            view.setData("");
            return;
        }

        currentRender = renderPlayerMessage;

        controllerManager.setLastRenderPlayerMessage(currentRender);

        // Track details, lyrics and the emptied playlist are rebuilt only when the token changes;
        // repeated messages for the same track only refresh the controls at the end.
        if (!renderPlayerMessage.getToken().equals(currentToken)) {
            currentToken = renderPlayerMessage.getToken();
            PlayerBean playerBean = new PlayerBean();
            playerBean.setName(renderPlayerMessage.getContent().getTitle());
            playerBean.setSinger(renderPlayerMessage.getContent().getTitleSubtext1());
            playerBean.setAlbumName(renderPlayerMessage.getContent().getTitleSubtext2());
            // Converts milliseconds to whole seconds by integer division, e.g. 215500 ms becomes
            // 215.
            playerBean.setDuration(renderPlayerMessage.getContent().getMediaLengthInMilliseconds()
                    / 1000);
            playerBean.setToken(renderPlayerMessage.getToken());

            RenderPlayerMessage.Content.ImageStructure art = renderPlayerMessage.getContent()
                    .getArt();

            if (art != null) {
                playerBean.setHeadImageUrl(art.getSrc());
            }
            view.setData(playerBean);

            // Old lyrics and playlist are cleared first so they are not shown against the new
            // track while fresh data loads.
            view.setSongLrc(null);
            view.updatePlayList(new ArrayList<PlayerBean>(), null);

            // 歌词对象提取
            RenderPlayerMessage.Content.LyricStructure lyric = renderPlayerMessage.getContent()
                    .getLyric();
            if (lyric != null && lyric.getUrl() != null) {
                if (lyricLoader == null) {
                    lyricLoader = new LyricLoaderImpl(activity, view);
                }
                Resource.DataApi dataApi = new Resource.DataApi();
                dataApi.setApiType(Resource.ApiType.lrc);
                dataApi.setMethod("GET");

                String[] strArray = null;
                // A URL such as base?song_id=123 splits into base? and 123: the first part becomes
                // the request URL and the second replaces the render token as the lyric token.
                if (lyric.getUrl().contains("song_id=")) {
                    strArray = lyric.getUrl().split("song_id=");
                    dataApi.setUrl(strArray[0]);
                } else {
                    dataApi.setUrl(lyric.getUrl());
                }
                String token = renderPlayerMessage.getToken();
                // If the URL ends with song_id= the split yields one element, and if the marker
                // appears twice it yields three; in both cases the render token is kept.
                if (strArray != null && strArray.length == 2) {
                    token = strArray[1];
                }
                lyricLoader.loadLrcData(dataApi, token);
            }
        }

        // Controls are pushed on every complete render message, even for an unchanged track, so
        // button states follow the device.
        view.setButtonControls(renderPlayerMessage.getControls());
    }

    @Override
    public void onPlaybackInfoDataChanged(String s, PlaybackInfoPayload audioItem) {
        // Started, resumed and stutter-finished mark the player as playing at the reported offset;
        // stopped, paused, finished and stutter-started mark it paused; progress events only
        // correct the position, and any other event name changes no state here.
        if ("PlaybackStarted".equals(s) ||
                "PlaybackResumed".equals(s) ||
                "PlaybackStutterFinished".equals(s)) {
            if (audioItem != null) {
                view.setPlayState(true, audioItem.getToken(), audioItem.getOffsetInMilliseconds());
            }
        } else if ("PlaybackStopped".equals(s) ||
                "PlaybackPaused".equals(s) ||
                "PlaybackFinished".equals(s) ||
                "PlaybackStutterStarted".equals(s)) {
            if (audioItem != null) {
                view.setPlayState(false, audioItem.getToken(), audioItem.getOffsetInMilliseconds());
            }
        } else if ("ProgressReportIntervalElapsed".equals(s)){
            if(audioItem != null) {
                view.revise(audioItem.getToken(), audioItem.getOffsetInMilliseconds());
            }
        }

        // When a track starts while the playlist page is open, the view's playlist click handler
        // is run again.
        if("PlaybackStarted".equals(s) && view.isPlayListPageShowing()) {
            view.onPlayListClicked();
        }
    }

    /**
     * 更新状态
     *
     * @param token type
     * @param info  info
     */
    public void updateAudioStatus(String token, AudioplayerStatusPayload info) {
        if (null == info) {
            return;
        }
        // The payload is converted into an AudioMessage whose playing flag, token and offset feed
        // both the play state and the position correction.
        AudioMessage audioMessage = AudioConverter.toAudioMessage(info);

        //音频播放状态
        view.setPlayState(audioMessage.isPlaying(), audioMessage.getToken(),
                audioMessage.getOffset());
        view.revise(audioMessage.getToken(), audioMessage.getOffset());
    }

    /**
     * 更新列表
     */
    private void updatePlayList(RenderPlayListMessage message) {
        // A null message or item list leaves the current playlist untouched.
        if (message == null || message.getAudioItems() == null) {
            return;
        }

        List<PlayerBean> list = new ArrayList<>();
        for (RenderPlayListMessage.ListItem item : message.getAudioItems()) {
            PlayerBean bean = new PlayerBean();
            if (null != item.getImage()) {
                bean.setHeadImageUrl(item.getImage().getSrc());
            }
            bean.setToken(item.getAudioItemId());
            bean.setName(item.getTitle());
            bean.setSinger(item.getTitleSubtext1());
            bean.setAlbumName(item.getTitleSubtext2());
            // Each bean records its own audio item id as token and the playlist's token as list
            // token.
            bean.setListToken(message.getToken());
            bean.setUrl(item.getUrl());
            bean.setDeleteUrl(item.getDeleteUrl());
            bean.setFavoriteUrl(item.getFavoriteUrl());
            bean.setUnfavoriteUrl(item.getUnfavoriteUrl());
            list.add(bean);
        }
        // The list is only shown once a render message is known, so the view can mark the item
        // whose id matches the current track.
        if (null != currentRender) {
            view.updatePlayList(list, currentRender.getAudioItemId());
        }
    }
}
