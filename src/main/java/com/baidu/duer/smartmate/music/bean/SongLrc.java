/*
 * The JSON key "lyric" maps to lycContent through SerializedName, so the Java field name can
 * change without breaking parsing.
 */
package com.baidu.duer.smartmate.music.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Lyrics of one song: the LRC text.
 */
public class SongLrc {
    @SerializedName("lyric")
    private String lycContent;

    public String getLycContent() {
        return lycContent;
    }

    public void setLycContent(String lycContent) {
        this.lycContent = lycContent;
    }
}
