/*
 * Mutable holder for one track shown by the player screens: plain getters and setters with no
 * checks, copying or cross-field rules, so every field keeps its Java default (null, 0 or false)
 * until something sets it.
 */
package com.baidu.duer.smartmate.player.bean;

/**
 * One track as the player screens show it. duration is in seconds, offsetMs in milliseconds.
 */
public class PlayerBean {
    private String name;
    private String singer;
    private String albumName;
    /**
     * Kept in seconds while offsetMs is in milliseconds, so convert before comparing: a 200 s
     * track ends at offsetMs 200000.
     */
    private long duration;
    /**
     * token and listToken are stored as given; nothing here relates one to the other.
     */
    private String token;
    private String listToken;
    private String headImageUrl;
    /**
     * The url fields are only stored; this class never loads or calls any of them.
     */
    private String url;
    private String deleteUrl;
    private String favoriteUrl;
    private String unfavoriteUrl;
    /**
     * pos is a plain int with no range check, so nothing here ties it to a list size.
     */
    private int pos;
    /**
     * playing and offsetMs are set separately, so one can change without the other.
     */
    private boolean playing;
    private long offsetMs;
    /**
     * Untyped attachment: getBean returns whatever Object was set, so callers must cast it to the
     * type they stored.
     */
    private Object bean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getListToken() {
        return listToken;
    }

    public void setListToken(String listToken) {
        this.listToken = listToken;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public void setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    public void setFavoriteUrl(String favoriteUrl) {
        this.favoriteUrl = favoriteUrl;
    }

    public String getUnfavoriteUrl() {
        return unfavoriteUrl;
    }

    public void setUnfavoriteUrl(String unfavoriteUrl) {
        this.unfavoriteUrl = unfavoriteUrl;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getOffsetMs() {
        return offsetMs;
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }
}
