/*
 * Fetches lyrics for a track through MusicApi and passes the outcome to the player view: the
 * parsed SongLrc on success, or null on error so the view can drop lyrics left from an earlier
 * track. The view and context are fixed at construction and shared by every request. cancel stops
 * pending tasks tied to the context and discards the downloader, so loadLrcData can only be used
 * before cancel.
 */
package com.baidu.duer.smartmate.player.lyric;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.music.api.MusicApi;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.contract.PlayerContract;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;

/**
 * @desc lrc加载器的实现
 *
 */
public class LyricLoaderImpl implements LyricLoader {

    PlayerContract.PlayerView mView;
    Context mContext;
    MusicApi mDownloader;

    public LyricLoaderImpl(Context context, PlayerContract.PlayerView view) {
        this.mView = view;
        this.mContext = context;
        // The field is always null at this point, so each instance builds its own MusicApi.
        if (mDownloader == null) {
            mDownloader = new MusicApi();
        }

    }

    @Override
    public void loadLrcData(Resource.DataApi dataApi, String token) {
        // A null resource or one without a URL is logged and ignored; the view is not told, so
        // whatever lyrics it shows stay on screen.
        if (dataApi == null || TextUtils.isEmpty(dataApi.getUrl())) {
            ConsoleLog.info(LyricLoaderImpl.class, " loadLrcData method param is empty");
            return;
        }
        String url = dataApi.getUrl();
        mDownloader.getLyric(mContext, url, token, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int id, boolean IsHistory, Object result) {
                onLrcLoaded(id, IsHistory, (SongLrc) result);
            }

            /**
             * 下载lrc成功回调
             *
             * @param id
             * @param IsHistory
             * @param songLrc
             */
            public void onLrcLoaded(int id, boolean IsHistory, SongLrc songLrc) {
                // A null result leaves the displayed lyrics unchanged, unlike the error path,
                // which clears them by passing null.
                if (songLrc != null && mView != null) {
                    mView.setSongLrc(songLrc);
                }
            }

            @Override
            public void doError(int id, int errorCode, String result) {
                if (mView != null) {
                    mView.setSongLrc(null);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (mDownloader != null) {
            mDownloader.cancelTask(mContext);
        }
        // With the downloader set to null, a later loadLrcData call on this instance has nothing
        // to download with.
        mDownloader = null;
    }

    @Override
    public void onResourceReady(Resource.DataApi dataApi, String token) {

    }

    @Override
    public void onResourceProgress(Resource.DataApi dataApi, String token, long current) {

    }
}
