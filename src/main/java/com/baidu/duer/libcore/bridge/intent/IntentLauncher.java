/*
 * Common contract for launching a module's Intent with its request object.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.Intent;

public interface IntentLauncher<T> {
    void launch(Intent intent, T requestBaseModel);
}
