/*
 * Lists the web pages the SDK can open, each pairing a display name with the address its web view
 * loads. getDuerWebViewFragment reads getUrl for the chosen page. CHAT_FLOW alone takes its
 * address from Constants and gets the dialog-flow fragment.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.base.NotProguard;

/**
 * H5内容类型
 */
@NotProguard
public enum WebType {
    UNICAST("娱乐广场", "https://xiaodu.baidu.com/saiya/unicast/index.html"),
    ORDER_CENTER("订单中心", "https://xiaodu.baidu.com/saiya/unicast/order.html"),
    SKILLSTORE("技能商店", "https://dueros.baidu.com/skills/skill-store/main/main#/"),
    SMARTHOME("智能家居", "https://xiaodu.baidu.com/saiya/smarthome/index.html"),
    SMARTHOME_SUPPORT_DEVICE("智能家具设备购买", "https://xiaodu.baidu.com/saiya/smarthome/index.html#/supportDevice"),
    RESOURCE_ACCOUNT("资源账号", "https://xiaodu.baidu.com/saiya/unicast/setting.html#/account"),
    CHAT_FLOW("对话流", Constants.URL_CHAT_VIEW),
    RADIO("电台", "https://xiaodu.baidu.com/saiya/unicast/index.html#/radio"),
    MY_FAVORITE("我的收藏", "https://xiaodu.baidu.com/saiya/unicast/index.html#/favorite"),
    PLAY_HISTORY("播放历史", "https://xiaodu.baidu.com/saiya/unicast/index.html#/history"),
    XIAODU_WHISPER("小度密语", "https://xiaodu.baidu.com/saiya/smarthome/intervene.html#/")


    ;


    /**
     * A display label; in this class only getName reads it.
     */
    private String name;
    /**
     * The page address; getUrl returns it.
     */
    private String url;

    WebType(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
