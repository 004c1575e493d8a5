/*
 * Mirrors the whole tag reply: the status and code of the envelope, and data holding the tag list
 * with each tag's title and selected flag.
 */
package com.baidu.duer.smartmate.music.bean;

import java.util.List;

/**
 * Music style tags, read from the whole response body: {"status":0,"code":"","data":{"list":[...]}}.
 */
public class MusicTagList {
    private int status;
    private String code;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Tag> list;

        public List<Tag> getList() {
            return list;
        }

        public void setList(List<Tag> list) {
            this.list = list;
        }

        /**
         * Returns true as soon as one non-null tag is selected. A null or empty list, or one with
         * only null or unselected tags, gives false.
         */
        public boolean containsSelectedTags() {
            if (list != null) {
                for (Tag tag : list) {
                    if (tag != null && tag.isSelected()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * One style tag. selected is false unless the reply or a caller sets it.
     */
    public static class Tag {
        private String title;
        private boolean selected;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
