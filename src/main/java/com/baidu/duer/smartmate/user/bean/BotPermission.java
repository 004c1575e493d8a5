package com.baidu.duer.smartmate.user.bean;

import java.util.List;

/**
 * The permissions the user has granted a bot, by name.
 */
public class BotPermission {

    private List<String> permissions;

    public boolean isGranted(String name) {
        return permissions != null && permissions.contains(name);
    }
}
