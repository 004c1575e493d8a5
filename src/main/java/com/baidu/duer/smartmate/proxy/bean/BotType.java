package com.baidu.duer.smartmate.proxy.bean;

/**
 * Kinds of playing resource; the value is the key in the device info's "resource" object.
 */
public enum BotType {
    music("music"),
    unicast("unicast");

    private final String val;

    BotType(String val) {
        this.val = val;
    }

    public String Val() {
        return val;
    }

    public String getVal() {
        return val;
    }
}
