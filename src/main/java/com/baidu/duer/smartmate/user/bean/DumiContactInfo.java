/*
 * Contact record read from JSON. Short keys (uid, bkname, source, head_pic) are mapped to longer
 * field names. DumiContactsData wraps the reply's list of these records.
 */
package com.baidu.duer.smartmate.user.bean;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A contact of the signed-in user, filed in the list under its back name.
 */
public class DumiContactInfo extends IndexItem {

    @SerializedName("uid")
    private String contactUid;
    @SerializedName("bkname")
    private String contactBkName;
    @SerializedName("source")
    private String contactSource;
    @SerializedName("head_pic")
    private String headPic;

    public String getContactUid() {
        return contactUid;
    }

    public String getContactBkName() {
        return contactBkName;
    }

    /**
     * The back name is the only field with a setter. Changing it also changes what getTarget
     * returns, so the contact is filed under the new name.
     */
    public void setContactBkName(String contactBkName) {
        this.contactBkName = contactBkName;
    }

    public String getContactSource() {
        return contactSource;
    }

    public String getHeadPic() {
        return headPic;
    }

    @Override
    public String getTarget() {
        return contactBkName;
    }

    /**
     * data of the contact-list reply.
     */
    public static class DumiContactsData {
        /**
         * Null when the reply has no list.
         */
        private List<DumiContactInfo> list;

        public List<DumiContactInfo> getList() {
            return list;
        }
    }
}
