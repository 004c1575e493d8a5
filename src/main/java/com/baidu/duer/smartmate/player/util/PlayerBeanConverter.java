/*
 * Builds PlayerBean display objects from two track sources, Song items and UnicastItem entries,
 * copying duration, name, position, the playing flag and the given offset, and keeping the source
 * object through setBean. Lists of artists or albums are flattened into one space-separated
 * string. toPlayerBeanList maps a whole song list, giving each entry a zero offset.
 */
package com.baidu.duer.smartmate.player.util;

import android.text.TextUtils;

import com.baidu.duer.smartmate.music.bean.Song;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.unicast.bean.UnicastItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换为PlayerBean
 */
public class PlayerBeanConverter {
    public static PlayerBean toPlayerBean(Song song, long offsetMs) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.setDuration(song.getDuration());
        playerBean.setName(song.getName());
        // The song id is used unchanged as the token, whereas unicastToPlayerBean converts its id
        // with String.valueOf.
        playerBean.setToken(song.getId());
        if (song.getSingerName() != null && song.getSingerName().size() > 0) {
            // Each singer is followed by a space and the trailing one is trimmed, so [A, B] gives
            // "A B"; a null or empty list leaves the singer unset.
            StringBuffer sb = new StringBuffer();
            for (String s : song.getSingerName()) {
                sb.append(s);
                sb.append(" ");
            }
            playerBean.setSinger(sb.toString().trim());
        }

        playerBean.setHeadImageUrl(song.getHeadImageUrl());
        playerBean.setPos(song.getPos());
        playerBean.setPlaying(song.isPlaying());
        playerBean.setOffsetMs(offsetMs);

        // Album names are joined the same way; with no albums the album name stays unset.
        if (song.getAlbumInfo() != null && song.getAlbumInfo().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Song.Album album : song.getAlbumInfo()) {
                sb.append(album.getAlbumName());
                sb.append(" ");
            }
            playerBean.setAlbumName(sb.toString().trim());
        }
        playerBean.setBean(song);
        return playerBean;
    }

    public static PlayerBean unicastToPlayerBean(UnicastItem item, long offsetMs) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.setDuration(item.getDuration());
        playerBean.setName(item.getName());
        playerBean.setToken(String.valueOf(item.getId()));
        if (item.getArtist() != null && item.getArtist().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String s : item.getArtist()) {
                sb.append(s);
                sb.append(" ");
            }
            playerBean.setSinger(sb.toString().trim());
        }
        playerBean.setPos(item.getPos());
        playerBean.setPlaying(item.isPlaying());
        playerBean.setOffsetMs(offsetMs);

        // The large cover URL is preferred; if it is missing or empty the source icon is used, and
        // if both are missing the image stays null.
        String headImageUrl = null;
        UnicastItem.CoverUrl coverUrl = item.getCoverUrl();
        if (coverUrl != null) {
            headImageUrl = coverUrl.getLarge();
        }

        if (TextUtils.isEmpty(headImageUrl)) {
            headImageUrl = item.getSourceIcon();
        }
        playerBean.setAlbumName(item.getAlbumName());
        playerBean.setHeadImageUrl(headImageUrl);
        playerBean.setBean(item);
        return playerBean;
    }

    public static List<PlayerBean> toPlayerBeanList(List<Song> data) {
        List<PlayerBean> audioList = new ArrayList<>();
        // Null or empty input returns a new empty list, never null.
        if (data == null || data.isEmpty()) {
            return audioList;
        }
        for (Song song : data) {
            audioList.add(toPlayerBean(song, 0));
        }
        return audioList;
    }

}
