/*
 * Shows lyrics as an overlay, with the base lyric page's top and bottom bars hidden. A tap
 * anywhere on the view removes this fragment from its parent's child fragments, and the listener,
 * if one is set, is told before the removal.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.player.ui.LyricsFragment;

public class SpeakerLyricFragment extends LyricsFragment {
    LyricDismissListener lyricDismissListener;

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        view.findViewById(R.id.top_view).setVisibility(View.GONE);
        view.findViewById(R.id.bottom_view).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricDismissListener != null) {
                    lyricDismissListener.onLyricViewDismissed();
                }
                // Must be added as a child fragment, because removal goes through the parent's
                // child fragment manager. commitAllowingStateLoss lets the removal go ahead even
                // after the parent's state has been saved.
                Fragment parent = getParentFragment();
                FragmentTransaction trans = parent.getChildFragmentManager().beginTransaction();
                trans.remove(SpeakerLyricFragment.this);
                trans.commitAllowingStateLoss();
            }
        });
    }

    public void setOnLyricViewDismissListener(LyricDismissListener listener) {
        this.lyricDismissListener = listener;
    }
}
