/*
 * Receives playback progress and cover URL updates for the current song.
 */
package com.baidu.duer.smartmate.main;

public interface PlaybackListener {

    public void onProgress(int position);

    public void onSongCoverUrl(String url);
}
