/*
 * Starts the Intent from the bundler's Context and does nothing when the bundler or Context is
 * missing.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.duer.libcore.bridge.model.ModuleBundler;

public class ActivityLauncher implements IntentLauncher<ModuleBundler> {
    @Override
    public void launch(Intent intent, ModuleBundler bundler) {

        if (bundler == null || bundler.getContext() == null) {
            return;
        }

        Context context = bundler.getContext();
        // From an Activity, the bundler's flags value is passed as the request code of
        // startActivityForResult; any other Context uses startActivity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, bundler.getFlags());
        } else {
            context.startActivity(intent);
        }

    }

}
