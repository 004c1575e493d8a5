package com.baidu.duer.smartmate.view.IndexBar.bean;

import java.io.Serializable;

/**
 * An entry of a list with an index bar: the text it is sorted by, and the tag (a letter, "#", or a
 * header's own mark) it is filed under.
 */
public abstract class IndexItem implements Serializable {

    private String indexTag;
    private String indexPinyin;

    /**
     * The text that is spelt out for sorting and filing.
     */
    public abstract String getTarget();

    /**
     * False for entries whose tag is set by hand and that stay where they are.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    public String getIndexPinyin() {
        return indexPinyin;
    }

    public void setIndexPinyin(String indexPinyin) {
        this.indexPinyin = indexPinyin;
    }
}
