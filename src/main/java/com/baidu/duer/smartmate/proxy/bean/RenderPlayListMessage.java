/*
 * Extends RenderPayload with a list of audio items. Each item carries display text, an image of
 * RenderPlayerMessage's image type, its own link and three action links. The structure has getters
 * and no setters, so all values come from the parsed payload.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

import java.util.List;

/**
 * Payload of dlp.screen RenderAudioList: the device's play list.
 */
public class RenderPlayListMessage extends RenderPayload {
    /**
     * Null when the payload has no list. Check it before iterating.
     */
    private List<ListItem> audioItems;

    public List<ListItem> getAudioItems() {
        return audioItems;
    }

    public static class ListItem {
        /**
         * Reuses the player's ImageStructure, so list and player images read the same way through
         * getSrc.
         */
        private RenderPlayerMessage.Content.ImageStructure image;
        private String audioItemId;
        private String title;
        private String titleSubtext1;
        private String titleSubtext2;
        /**
         * url is the item's own link. The delete, favorite and unfavorite links beside it may each
         * be null when the payload leaves them out.
         */
        private String url;
        private String deleteUrl;
        private String favoriteUrl;
        private String unfavoriteUrl;

        public RenderPlayerMessage.Content.ImageStructure getImage() {
            return image;
        }

        public String getAudioItemId() {
            return audioItemId;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public String getUrl() {
            return url;
        }

        public String getDeleteUrl() {
            return deleteUrl;
        }

        public String getFavoriteUrl() {
            return favoriteUrl;
        }

        public String getUnfavoriteUrl() {
            return unfavoriteUrl;
        }
    }
}
