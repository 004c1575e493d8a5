/*
 * Mutable description of a navigation target: a class or package name, an optional action, flags,
 * extras and context, plus the kind of Intent to build, which defaults to an activity. Extras are
 * created lazily, and equality and hash depend only on the name.
 */
package com.baidu.duer.libcore.bridge.model;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.intent.IntentType;

/**
 * 跳转的时候携带的类，包含需要跳转的类以及需要携带的参数
 */
public class ModuleBundler {
    String action;
    Context context;
    String name; // 跳转的Class名或者package , 包名.类名
    int flags;

    Bundle extras;

    IntentType intentType = IntentType.activity;

    public ModuleBundler() {

    }

    public ModuleBundler(String name) {
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Bundle getExtras() {
        // Creating the Bundle here lets callers add extras straight to the returned object, so
        // this never returns null, even after setExtras(null).
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public IntentType getIntentType() {
        return intentType;
    }

    public void setIntentType(IntentType intentType) {
        this.intentType = intentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleBundler)) return false;

        ModuleBundler that = (ModuleBundler) o;

        // Only the name is compared, so two bundlers for the same class with different extras are
        // equal and a hash set keeps just the first; two null names are also equal.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
