/*
 * Registers this module with the bridge under the name "main". Only the token "mainView" yields an
 * intent, the main-activity intent from MainIntents; any other token returns null, and args is
 * ignored.
 */
package com.baidu.duer.smartmate.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.inter.ModuleBridge;

public class MainRouter implements ModuleBridge {
    @Override
    public String getModuleName() {
        return "main";
    }

    @Override
    public Intent createIntent(Context context, String token, Bundle args) {
        if ("mainView".equals(token)) {
            return MainIntents.createMainIntent(context);
        }
        return null;
    }

}
