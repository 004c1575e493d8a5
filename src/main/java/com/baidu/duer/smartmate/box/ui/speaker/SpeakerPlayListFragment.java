/*
 * Wraps a PlayListFragment in a sheet with a cancel button, and adds the list as a child into
 * fragment_layout once the view is built. Tapping cancel or picking an item both remove this sheet
 * from its parent with an exit animation. The public setters forward list data and play state to
 * the inner fragment, and do nothing before it exists.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.player.ui.PlayListFragment;

import java.util.List;

/**
 * 显示播放列表
 */
public class SpeakerPlayListFragment extends DecorBaseFragment {
    PlayListHolder playListHolder;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_speaker_playlist, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        playListHolder = new PlayListHolder(view);
        // The inner list is created only here, so calls to setPlayList or setPlayStatus that come
        // earlier are silently ignored.
        playListFragment = new PlayListFragment();
        playListFragment.setAfterItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking any item closes the sheet, so the list never stays open after a choice.
                dismissPlayList();
            }
        });
        playListHolder.attachPlayList(playListFragment);
    }

    private class PlayListHolder extends BaseViewHolder {

        public PlayListHolder(View rootView) {
            super(rootView);
            setOnClickListener(rootView.findViewById(R.id.cancel_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPlayList();
                }
            });
        }

        public void attachPlayList(PlayListFragment fragment) {
            // Added through this fragment's child fragment manager, so the list is tied to this
            // sheet's lifecycle.
            setFragment(SpeakerPlayListFragment.this.getChildFragmentManager(), fragment, R.id.fragment_layout, false);
        }
    }

    PlayListFragment playListFragment;

    public void setPlayList(List<PlayerBean> songList, String currentSongId) {
        if (playListFragment != null) {
            playListFragment.setPlayList(songList, currentSongId);
        }
    }

    public View getListView() {
        if (playListFragment != null) {
            return playListFragment.getListView();
        }
        // Returns null while the inner list fragment has not been created.
        return null;
    }

    public void setPlayStatus(boolean isPlaying) {
        if (playListFragment != null) {
            playListFragment.notifyPlayBtnClicked(isPlaying);
        }
    }

    private void dismissPlayList() {
        // Without a parent nothing is removed. The remove uses anim_static for enter and
        // du_top_exit for exit, and commits with state loss allowed.
        if (getParentFragment() != null) {
            Fragment parent = getParentFragment();
            FragmentTransaction trans = parent.getChildFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.anim_static, R.anim.du_top_exit);
            trans.remove(SpeakerPlayListFragment.this);
            trans.commitAllowingStateLoss();
        }
    }
}
