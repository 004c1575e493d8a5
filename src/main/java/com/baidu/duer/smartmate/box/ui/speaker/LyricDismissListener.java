/*
 * Callback run when the lyric view is dismissed; SpeakerViewHolder passes one to
 * SpeakerLyricFragment and forwards the call to its own listener.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

public interface LyricDismissListener {
    void onLyricViewDismissed();
}
