/*
 * Lists the songs of the current playlist and highlights the one playing. A host delivers the list
 * with setPlayList and later reports song changes and play/pause through the PlayListListener
 * methods. Each of these updates mCurrentModel and, when the fragment is resumed, redraws the
 * rows, while onResume redraws whatever arrived during a pause. Tapping a different song sends its
 * url and list token to the controller of the last connected device, then forwards the click to an
 * optional extra listener.
 */
package com.baidu.duer.smartmate.player.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.player.contract.PlayerContract;
import com.baidu.duer.smartmate.proxy.CommandSender;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表Fragment
 */

public class PlayListFragment extends SwipeListBaseFragment implements AdapterView.OnItemClickListener, PlayListListener {

    protected List<PlayerBean> dataList = new ArrayList<>();
    protected BaseListAdapter<PlayerBean> commonAdapter;
    /**
     * Song drawn as current; rows are matched to it by token, not by object identity.
     */
    protected PlayerBean mCurrentModel;
    private PlayerContract.FragmentHost playerView;
    private AdapterView.OnItemClickListener afterItemClickListener;
    private CommandSender playerProxy;

    @Override
    public void onViewCreated(View contentView) {
        // The adapter must exist before the list is shown; the progress bar stays until
        // setPlayList delivers data.
        setAdapter();
        setOnItemClickListener(this);
        if (playerView != null) {
            playerView.showFragment(this);
        }
        showProgressBar();
    }

    @Override
    public BaseAdapter buildAdapter() {
        commonAdapter = new BaseListAdapter<PlayerBean>(getMActivity(), R.layout.du_item_songinfo, dataList) {

            @Override
            protected void convert(ListViewHolder holder, PlayerBean model, int pos) {
                holder.setImageUrl(R.id.logo_view, model.getHeadImageUrl(),
                        R.drawable.du_list_pic_logo);
                holder.setText(R.id.title_view, model.getName());

                // The summary joins singer and album with one space only when a singer is present:
                // singer "A" and album "B" give "A B", singer "A" with no album gives "A ", and
                // neither gives an empty line.
                String singer = TextUtils.isEmpty(model.getSinger()) ? "" : model.getSinger() + " ";
                String album = TextUtils.isEmpty(model.getAlbumName()) ? "" : model.getAlbumName();
                holder.setText(R.id.summary_view, singer + album);

                // The status bar appears only on the row whose token equals the current song's
                // token.
                holder.setVisible(R.id.status_progress, mCurrentModel != null && model.getToken().equals(mCurrentModel.getToken()));

                // This reads back the visibility just set, so this branch runs exactly for the
                // current song's row, where mCurrentModel is non-null.
                if (holder.isVisible(R.id.status_progress)) {
                    boolean playing = mCurrentModel.isPlaying();
                    ConsoleLog.info(PlayListFragment.class, "mCurrentModel.isPlaying():" + playing);
                    ProgressBar status_progress = (ProgressBar) holder.getView(R.id.status_progress);
                    // An indeterminate animation marks a playing song; a paused current song shows
                    // a static bar.
                    if (mCurrentModel.isPlaying()) {
                        status_progress.setIndeterminate(true);
                    } else {
                        status_progress.setIndeterminate(false);
                    }
                    holder.setTextColorRes(R.id.title_view, R.color.square_item_title_s);
                    holder.setTextColorRes(R.id.summary_view, R.color.square_item_summary_s);
                } else {
                    holder.setTextColorRes(R.id.title_view, R.color.square_item_title_n);
                    holder.setTextColorRes(R.id.summary_view, R.color.square_item_summary_n);
                }

            }

        };

        return commonAdapter;
    }

    /**
     * 设置播放器代理
     */
    public void setFragmentView(PlayerContract.FragmentHost playerView) {
        this.playerView = playerView;
    }

    @Override
    public void refreshData() {
        // Pull-to-refresh reloads nothing; it only ends the refresh indicator.
        onRefreshComplete();
    }

    /**
     * 设置播放列表
     *
     * @param listData         列表内容
     * @param playerBeanToken PlayerBeanToken
     */
    public void setPlayList(List<PlayerBean> listData, String playerBeanToken) {
        // Any call, even with a null list, ends the loading state and empties the list first.
        dismissProgressBar();
        dataList.clear();
        if (listData != null) {
            dataList.addAll(listData);
            // Picks the first entry whose token matches; if the token is empty or matches none,
            // mCurrentModel keeps its previous value.
            if (!TextUtils.isEmpty(playerBeanToken)) {
                for (PlayerBean playerBean : dataList) {
                    if (playerBeanToken.equals(playerBean.getToken())) {
                        mCurrentModel = playerBean;
                        break;
                    }
                }
            }
        }
        // When not resumed the adapter is left untouched; onResume refreshes it if the list has
        // entries.
        if (isResumed()) {
            getAdapter().notifyDataSetChanged();
            onRefreshComplete();
        }
    }

    /**
     * 状态恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!dataList.isEmpty()) {
            getAdapter().notifyDataSetChanged();
            onRefreshComplete();
        }
    }

    /**
     * 点击列表事件处理
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Rapid repeat taps are dropped.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        PlayerBean playerBean = (PlayerBean) adapterView.getItemAtPosition(pos);
        // Tapping the song that is already current does nothing, and the extra listener is not
        // called.
        if (mCurrentModel != null && playerBean.getToken().equals(mCurrentModel.getToken())) {
            return;
        }
        DuerDevice lastDevice = DuerApp.getInstance().getLastDevice();

        // With no last device the play request is skipped, but the extra listener below still
        // runs.
        ControllerManager controllerManager = lastDevice != null ? lastDevice.getControllerManager() : null;
        if (controllerManager != null) {
            controllerManager.linkClicked(playerBean.getUrl(), playerBean.getListToken());
        }
        if (afterItemClickListener != null) {
            afterItemClickListener.onItemClick(adapterView, view, pos, id);
        }
    }

    /**
     * 拿到回调
     */
    private CommandSender.Listener createProxyListener() {
        return new CommandSender.Listener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onSuccess(Object responseBytes) {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * 切换歌曲时回调
     *
     * @param bean 歌曲Model
     */
    @Override
    public void notifyDataChanged(PlayerBean bean) {
        if (bean == null) {
            return;
        }
        // Replaces the current song; a null report is ignored, so the highlight stays on the
        // previous song.
        mCurrentModel = bean;
        if (isResumed()) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 播放（暂停）元素更新
     *
     * @param playing 是否正在播放
     */
    @Override
    public void notifyPlayBtnClicked(boolean playing) {
        if (mCurrentModel == null) {
            return;
        }
        // Sets the flag on the current bean, which is the list entry itself when setPlayList chose
        // it. The next redraw then switches that row's bar between animated and static.
        mCurrentModel.setPlaying(playing);
        if (isResumed()) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 列表点击事件监听
     *
     * @param afterItemClickListener 列表点击事件监听
     */
    public void setAfterItemClickListener(AdapterView.OnItemClickListener afterItemClickListener) {
        this.afterItemClickListener = afterItemClickListener;
    }
}
