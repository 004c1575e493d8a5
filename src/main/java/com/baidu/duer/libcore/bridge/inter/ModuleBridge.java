/*
 * Contract for a module bridge: it reports its module name and builds an Intent from a target
 * class name and a Bundle.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

@ModuleEvent
public interface ModuleBridge {

    String getModuleName();

    Intent createIntent(Context context, String className, Bundle bundle);

}
