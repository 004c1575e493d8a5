/*
 * Binds the speaker page: a tab bar of volume, mode, favourite and playlist buttons above a view
 * pager whose only page is a PlayerCenterFragment, plus lyric and playlist fragments shown in the
 * parent fragment's R.id.frameLayout. Incoming playback data and state (setData, setPlayState,
 * revise, updatePlayList, setSongLrc) are forwarded to the player-center fragment and, when they
 * exist or are visible, to the playlist and lyric fragments. Taps go back out through
 * PlaybackContract.PlaybackView. Each tab keeps its current state in its view tag (VolumeState,
 * PlayMode or Control), and onClick reads that tag to build the request. setButtonControls
 * rebuilds the tab state on every call: it disables and resets all tabs, then re-enables them
 * control by control.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.view.tab.IndicatorConnector;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;
import com.baidu.duer.smartmate.base.view.NoScrollViewPager;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.mvp.PlaybackContract;
import com.baidu.duer.smartmate.box.view.AlphaImageView;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

import java.util.ArrayList;
import java.util.List;

public class SpeakerViewHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener,
        View.OnClickListener, IndicatorConnector.OnIndicatorPageChangeListener {
    /**
     * Its child fragment manager hosts both the pager pages and the overlay fragments.
     */
    private Fragment parentFragment;
    PlaybackContract.PlaybackView listener;
    public ImageView volumeTabBar;
    public ImageView modeTabBar;
    public ImageView favTabBar;
    public ImageView showListTabBar;
    public LinearLayout tabBarContainer;
    public NoScrollViewPager viewPager;
    public FixedIndicatorView indicatorView;
    public IndicatorConnector indicatorConnectorImp;
    private TabPagerAdapter adapter;
    /**
     * Set in the constructor and never cleared in this class; it is the only page added to the
     * pager.
     */
    PlayerCenterFragment playerCenterFragment;
    /**
     * Created on the first lyric tap and reused afterwards.
     */
    public SpeakerLyricFragment lrcicsFragment;
    /**
     * Created on the first playlist tap and reused; until then updatePlayList has nothing to
     * update.
     */
    public SpeakerPlayListFragment playListFragment;
    private List<Fragment> fragments = new ArrayList<>();

    private int lastIndex;
    /**
     * Latest lyrics, kept so a lyric fragment opened later starts with them.
     */
    private SongLrc songLrc;

    /**
     * Last reported play state, handed to the playlist whenever its list is replaced.
     */
    private boolean playing;

    public SpeakerViewHolder(final Fragment fragment, PlaybackContract.PlaybackView listener, View rootView) {
        super(rootView);
        this.listener = listener;
        this.parentFragment = fragment;
        volumeTabBar = (AlphaImageView) rootView.findViewById(R.id.tabbar_speaker_container);
        modeTabBar = (AlphaImageView) rootView.findViewById(R.id.tabbar_mode_container);
        favTabBar = (AlphaImageView) rootView.findViewById(R.id.tabbar_fav_container);
        // The favourite tab is hidden, although setButtonControls still updates its icon and
        // enabled state.
        favTabBar.setVisibility(View.GONE);
        showListTabBar = (AlphaImageView) rootView.findViewById(R.id.tabbar_showList_container);
        tabBarContainer = (LinearLayout) rootView.findViewById(R.id.tab_bar_container);
        setOnClickListener(volumeTabBar, this);
        setOnClickListener(modeTabBar, this);
        setOnClickListener(favTabBar, this);
        setOnClickListener(showListTabBar, this);

        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.detail_viewpager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        indicatorView = (FixedIndicatorView) rootView.findViewById(R.id.guide_indicator);
        indicatorView.setVisibility(View.GONE);
        indicatorConnectorImp = new IndicatorConnector(indicatorView, viewPager);
        indicatorConnectorImp.setOnIndicatorPageChangeListener(this);
        // The adapter shares the fragments list, so the add below appears once
        // notifyDataSetChanged runs.
        adapter = new TabPagerAdapter(fragment, fragments);
        indicatorConnectorImp.setAdapter(adapter);
        playerCenterFragment = new PlayerCenterFragment();
        fragments.add(playerCenterFragment);
        indicatorConnectorImp.notifyDataSetChanged();
        // Tabs start disabled; resetTabBars then seeds the volume tag so volume taps have a state
        // to read.
        setEnable(false);
        resetTabBars();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(volumeTabBar)) {
            // No volume state known means there is nothing to report.
            if (volumeTabBar.getTag() == null) {
                return;
            }
            VolumeState volumeState = (VolumeState) volumeTabBar.getTag();
            if (null != listener) {
                // Reports the currently shown mute flag and volume; the listener decides the
                // change.
                listener.onVolumeBtnClicked(volumeState.isMuted(), volumeState.getVolume());
            }

        } else if (v.equals(modeTabBar)) {
            if (modeTabBar.getTag() == null) {
                return;
            }
            // Requests the next mode in the cycle SHUFFLE to REPEAT_ALL to REPEAT_ONE to SHUFFLE,
            // e.g. a loop icon (REPEAT_ALL) requests REPEAT_ONE. The icon changes only when
            // setPlayMode is called back.
            RadioButtonClicked.PlayMode playMode = null;
            RadioButtonClicked.PlayMode mode = (RadioButtonClicked.PlayMode) modeTabBar.getTag();
            if (RadioButtonClicked.PlayMode.SHUFFLE.equals(mode)) {
                playMode = RadioButtonClicked.PlayMode.REPEAT_ALL;
            } else if (RadioButtonClicked.PlayMode.REPEAT_ALL.equals(mode)) {
                playMode = RadioButtonClicked.PlayMode.REPEAT_ONE;
            } else if (RadioButtonClicked.PlayMode.REPEAT_ONE.equals(mode)) {
                playMode = RadioButtonClicked.PlayMode.SHUFFLE;
            }
            if (null != listener) {
                listener.onModeBtnClicked(playMode);
            }

        } else if (v.equals(favTabBar)) {
            if (null != listener) {
                listener.onFavBtnClicked();
            }
        } else if (v.equals(showListTabBar)) {
            if (parentFragment == null) {
                return;
            }
            if (playListFragment == null) {
                playListFragment = new SpeakerPlayListFragment();
            }
            // Shows the playlist overlay with a bottom-enter animation before the list is
            // requested.
            setFragment(parentFragment.getChildFragmentManager(), playListFragment,
                    R.id.frameLayout, false, R.anim.bottom_enter, R.anim.du_anim_static);
            // After 200 ms, asks for the list using the SHOW_PLAYLIST control stored by
            // setButtonControls; if resetTabBars cleared that tag and no such control followed,
            // nothing is requested.
            showListTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showListTabBar != null && showListTabBar.getTag() != null) {
                        RenderPlayerMessage.Control control = (RenderPlayerMessage.Control) showListTabBar
                                .getTag();
                        if (listener != null) {
                            listener.showRenderAudioList(control.isSelected());
                        }
                    }
                }
            }, 200);
        }
    }

    public void setPlayState(boolean isPlaying, String token, long offsetInMilliseconds) {
        // Stored so a later updatePlayList can apply it.
        playing = isPlaying;
        if (playerCenterFragment != null) {
            playerCenterFragment.setPlayState(isPlaying, token, offsetInMilliseconds);
        }
        // The playlist gets the state only while it is visible; otherwise updatePlayList delivers
        // it.
        if (isPlayListPageShowing()) {
            playListFragment.setPlayStatus(isPlaying);
        }
    }

    public void setData(PlayerBean playerBean) {
        if (playerCenterFragment != null) {
            playerCenterFragment.setData(playerBean);
        }
    }

    /**
     * The lyric fragment is created once; its dismissal is forwarded to the listener, and it is
     * handed the latest lyrics each time before being shown.
     */
    public void onLyricClicked() {
        if (parentFragment == null) {
            return;
        }
        if (lrcicsFragment == null) {
            lrcicsFragment = new SpeakerLyricFragment();
            lrcicsFragment.setOnLyricViewDismissListener(new LyricDismissListener() {
                @Override
                public void onLyricViewDismissed() {
                    if (listener != null) {
                        listener.onLyricViewDismissed();
                    }
                }
            });
        }
        lrcicsFragment.notifySongLrcChanged(songLrc);
        setFragment(parentFragment.getChildFragmentManager(), lrcicsFragment, R.id.frameLayout, false);
    }

    public void setSongLrc(SongLrc songLrc) {
        // Always stored; pushed at once only to a visible lyric fragment, otherwise delivered on
        // the next onLyricClicked.
        this.songLrc = songLrc;
        if (lrcicsFragment != null && lrcicsFragment.isVisible()) {
            lrcicsFragment.notifySongLrcChanged(songLrc);
        } else {
            return;
        }
    }

    /**
     * A null list leaves every tab unchanged. Otherwise all tabs are disabled and reset, volume is
     * re-enabled, and each control re-enables its own tab; e.g. a list holding only REPEAT with
     * SHUFFLE leaves favourite and playlist disabled.
     */
    public void setButtonControls(List<RenderPlayerMessage.Control> controls) {
        if (controls == null) {
            return;
        }
        setEnable(false);
        resetTabBars();
        volumeTabBar.setEnabled(true);
        if (playerCenterFragment != null) {
            playerCenterFragment.setButtonControls(controls);
        }
        for (RenderPlayerMessage.Control control : controls) {
            if (control.getName() == null) {
                continue;
            }

            // SUBSCRIBE and FAVORITE share the favourite tab, so whichever comes later in the list
            // sets its icon; either enables the tab regardless of control.isEnabled.
            if (ButtonClicked.SUBSCRIBE.name().equals(control.getName())) {
                favTabBar.setImageResource(control.isSelected() ?
                        R.drawable.logo_subscribe_s : R.drawable.logo_subscribe_n);
                favTabBar.setEnabled(true);
            } else if (ButtonClicked.FAVORITE.name().equals(control.getName())) {
                favTabBar.setImageResource(control.isSelected() ?
                        R.drawable.logo_fav_s : R.drawable.logo_fav_n);
                favTabBar.setEnabled(true);
            }


            // The control is kept in the tag for the delayed playlist request in onClick.
            if (ButtonClicked.SHOW_PLAYLIST.name().equals(control.getName())) {
                showListTabBar.setEnabled(control.isEnabled());
                showListTabBar.setTag(control);
            }

            // The selected value is matched against PlayMode names; any other value leaves the
            // mode tab disabled.
            if (RadioButtonClicked.REPEAT.name().equals(control.getName())) {
                setPlayMode(control.getSelectedValue());
            }
        }
    }

    /**
     * Sets the volume tag to unmuted at volume 0 only when no volume state is known yet, and keeps
     * the current volume icon. Also disables the mode tab and shows the non-favourite icon.
     */
    private void resetTabBars() {
        if (volumeTabBar.getTag() == null) {
            volumeTabBar.setTag(new VolumeState(false, 0));
        }
        setPlayMode(null);
        favTabBar.setImageResource(R.drawable.logo_fav_n);
        // Clearing the tag stops the delayed playlist request until a new SHOW_PLAYLIST control
        // arrives.
        showListTabBar.setTag(null);
    }

    public void setData(String token) {
        if (playerCenterFragment != null) {
            playerCenterFragment.setData(token);
        }
    }

    public void revise(String token, long offsetInMilliseconds) {
        if (playerCenterFragment != null) {
            playerCenterFragment.revise(token, offsetInMilliseconds);
        }
    }

    /**
     * Does nothing until the playlist fragment exists; the list and the last play state are
     * applied together.
     */
    public void updatePlayList(List<PlayerBean> playerBeanList, String playToken) {
        if (playListFragment != null) {
            playListFragment.setPlayList(playerBeanList, playToken);
            playListFragment.setPlayStatus(playing);
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // On any indicator page change, the playlist's list background is set to vpi_white when
        // the list view exists.
        if (playListFragment != null && playListFragment.getListView() != null) {
            playListFragment.getListView().setBackgroundResource(R.color.vpi_white);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            // Only selecting page index 1 notifies the listener.
            if (position == 1) {
                listener.onPlayListClicked();
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public boolean isPlayListPageShowing() {
        // True only once the playlist fragment has been created and is currently visible.
        return playListFragment != null && playListFragment.isVisible();
    }

    /**
     * Snapshot of mute flag and volume kept in the volume tab's tag for onClick.
     */
    private class VolumeState {
        boolean muted;
        int volume;

        public VolumeState(boolean muted, int volume) {
            this.muted = muted;
            this.volume = volume;
        }

        public boolean isMuted() {
            return muted;
        }

        public int getVolume() {
            return volume;
        }
    }

    public void updateVolumeBtn(boolean muted, int volume) {
        // Icon and tag change together, so the next tap reports the state now shown.
        volumeTabBar.setImageResource(muted ? R.drawable.logo_mute : R.drawable.logo_speaker);
        volumeTabBar.setTag(new VolumeState(muted, volume));
    }

    public void setPlayMode(String playMode) {
        // valueOf runs only after an exact name match, so it cannot throw; e.g. REPEAT_ONE gives
        // the single-loop icon with the tab enabled.
        if (RadioButtonClicked.PlayMode.REPEAT_ALL.name().equals(playMode)) {
            modeTabBar.setImageResource(R.drawable.logo_mode_loop);
            modeTabBar.setTag(RadioButtonClicked.PlayMode.valueOf(playMode));
            modeTabBar.setEnabled(true);
        } else if (RadioButtonClicked.PlayMode.REPEAT_ONE.name().equals(playMode)) {
            modeTabBar.setImageResource(R.drawable.logo_mode_singleloop);
            modeTabBar.setTag(RadioButtonClicked.PlayMode.valueOf(playMode));
            modeTabBar.setEnabled(true);
        } else if (RadioButtonClicked.PlayMode.SHUFFLE.name().equals(playMode)) {
            modeTabBar.setImageResource(R.drawable.logo_mode_random);
            modeTabBar.setTag(RadioButtonClicked.PlayMode.valueOf(playMode));
            modeTabBar.setEnabled(true);
        } else {
            // Null or unknown modes show the loop icon with a REPEAT_ALL tag but disable the tab.
            modeTabBar.setTag(RadioButtonClicked.PlayMode.REPEAT_ALL);
            modeTabBar.setImageResource(R.drawable.logo_mode_loop);
            modeTabBar.setEnabled(false);
        }
    }

    /**
     * Sets all four tabs at once; setButtonControls calls it with false and then re-enables tabs
     * one by one.
     */
    public void setEnable(boolean enable) {
        volumeTabBar.setEnabled(enable);
        modeTabBar.setEnabled(enable);
        favTabBar.setEnabled(enable);
        showListTabBar.setEnabled(enable);
    }
}
