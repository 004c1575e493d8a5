package com.baidu.duer.smartmate.user.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A bot (skill) of the assistant: its id and display name.
 */
public class BotInfo {

    @SerializedName("bot_id")
    private String botId;
    private String name;

    public String getBotId() {
        return botId;
    }

    public String getName() {
        return name;
    }
}
