/*
 * Read-only profile holding the uid, avatar, nickname and stranger setting, mapped from snake_case
 * keys. It is Serializable, so a whole object can go into a Bundle, as openContactDetail's
 * argument does.
 */
package com.baidu.duer.smartmate.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The own call profile shown at the top of the contact list.
 */
public class MineUserInfo implements Serializable {

    private String uid;
    @SerializedName("head_pic")
    private String headPic;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("is_allow_stranger")
    private boolean isAllowStranger;

    public String getUid() {
        return uid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the is_allow_stranger flag, or false when the key was absent.
     */
    public boolean getIsAllowStranger() {
        return isAllowStranger;
    }
}
