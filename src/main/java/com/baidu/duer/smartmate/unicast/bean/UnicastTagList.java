/*
 * Mirrors the tag-list reply as a status code and message next to data. Data's list holds the
 * tags, each with a title and a selected flag. Data.containsSelectedTags tells whether any tag is
 * chosen and skips null entries along the way.
 */
package com.baidu.duer.smartmate.unicast.bean;

import java.util.List;

/**
 * Content interest tags, read from the whole response body: {"status":0,"msg":"","data":{"list":[...]}}.
 */
public class UnicastTagList {
    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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
         * Returns false for a null list, an empty list, or one holding only null or unselected
         * tags. For example, [null, unselected, selected] returns true at the third entry.
         */
        public boolean containsSelectedTags() {
            if (list != null) {
                for (Tag tag : list) {
                    // The null check keeps a list with gaps from throwing.
                    if (tag != null && tag.isSelected()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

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
