/*
 * Models the player screen payload: the current item's id, its content and a list of controls. The
 * content holds titles, length in milliseconds, cover art and a lyric link; each control gives a
 * button's enabled and selected state. getControl finds a button by matching the enum constant's
 * name against each control's name. All nested classes are read-only holders filled from the
 * payload.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

import java.util.List;

/**
 * Payload of dlp.screen RenderPlayerInfo: the track on the device's player and its buttons.
 */
public class RenderPlayerMessage extends RenderPayload {
    private String audioItemId;
    private Content content;
    private List<Control> controls;

    public String getAudioItemId() {
        return audioItemId;
    }

    public Content getContent() {
        return content;
    }

    public List<Control> getControls() {
        return controls;
    }

    /**
     * The control of this button, or null when the player offers none.
     */
    public Control getControl(ButtonClicked button) {
        // A payload without controls yields null instead of failing.
        if (controls != null) {
            // Scans in list order, so when two controls share a name the first one is returned.
            for (Control control : controls) {
                // button must not be null. The comparison runs on the button's name, so a control
                // with a null name just fails to match. The match is exact and case-sensitive: a
                // control named like the constant in another case is not found.
                if (button.name().equals(control.getName())) {
                    return control;
                }
            }
        }
        return null;
    }

    public static class Content {
        private String title;
        private String titleSubtext1;
        private String titleSubtext2;
        /**
         * Length in milliseconds, 0 when the payload has none.
         */
        private long mediaLengthInMilliseconds;
        /**
         * art and lyric are null when the track has none. The lyric holds only the URL the lyric
         * is fetched from.
         */
        private ImageStructure art;
        private LyricStructure lyric;

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public long getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }

        public ImageStructure getArt() {
            return art;
        }

        public LyricStructure getLyric() {
            return lyric;
        }

        public static class ImageStructure {
            private String src;

            public String getSrc() {
                return src;
            }
        }

        public static class LyricStructure {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * A button of the player: its name is a ButtonClicked or RadioButtonClicked name.
     */
    public static class Control {
        private String name;
        /**
         * enabled says whether the button can be used now. selectedValue is null unless the
         * payload supplies one.
         */
        private boolean enabled;
        private boolean selected;
        private String selectedValue;

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getSelectedValue() {
            return selectedValue;
        }
    }
}
