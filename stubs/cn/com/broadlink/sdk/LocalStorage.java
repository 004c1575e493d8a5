package cn.com.broadlink.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the BroadLink SDK's local store: the signed-in account ({uid, lid}) in preferences. */
class LocalStorage {
    private final SharedPreferences prefs;

    LocalStorage(Context context) {
        prefs = context.getSharedPreferences("broadlink_sdk", Context.MODE_PRIVATE);
    }

    String getAccountInfo() {
        return prefs.getString("account", "{}");
    }

    void setAccountInfo(String json) {
        prefs.edit().putString("account", json).apply();
    }
}
