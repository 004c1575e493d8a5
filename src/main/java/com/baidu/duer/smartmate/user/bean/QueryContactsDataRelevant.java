package com.baidu.duer.smartmate.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the uid-by-phone query.
 */
public class QueryContactsDataRelevant {

    public static class QueryResultsForDumiUid {
        private List<QueryContactInfo> list;

        public List<QueryContactInfo> getList() {
            return list;
        }
    }

    /**
     * One queried number: the user behind it (empty uid when none) and whether that user is
     * already a contact (1) or not (0).
     */
    public static class QueryContactInfo {
        private String phone;
        @SerializedName("uid")
        private String dumiId;
        @SerializedName("is_added")
        private int isAdded;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("head_pic")
        private String headPic;

        public String getPhone() {
            return phone;
        }

        public String getDumiId() {
            return dumiId;
        }

        public boolean isAdded() {
            return isAdded == 1;
        }

        public void setAdded(int isAdded) {
            this.isAdded = isAdded;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadPic() {
            return headPic;
        }
    }
}
