/*
 * Keeps one process-wide registry of ModuleBridge objects, keyed by module name, and routes
 * requests to them. Modules are added from the class list of a ModuleConfiguration given to init,
 * or from a package scan, and each is built with its no-argument constructor. dispatchIntent finds
 * the request's module by name and asks it to build an Intent for the request's action. It then
 * passes that Intent to a new activity, service or broadcast launcher, chosen by the request's
 * intent type.
 */
package com.baidu.duer.libcore.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.baidu.duer.libcore.bridge.intent.ActivityLauncher;
import com.baidu.duer.libcore.bridge.intent.BroadcastLauncher;
import com.baidu.duer.libcore.bridge.intent.IntentLauncher;
import com.baidu.duer.libcore.bridge.intent.ServiceLauncher;
import com.baidu.duer.libcore.bridge.inter.BroadcastBridge;
import com.baidu.duer.libcore.bridge.inter.ModuleBridge;
import com.baidu.duer.libcore.bridge.inter.ServiceBridge;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.util.ClassScanner;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ActivityStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeManager {
    /**
     * Marked volatile so that the double-checked locking in getInstance never gives another thread
     * a partly built instance.
     */
    private static volatile BridgeManager instance;
    private ModuleConfiguration configuration;
    /**
     * Maps each module name to one instance; the first module registered under a name keeps it.
     */
    private Map<String, ModuleBridge> modules = new HashMap<>();

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        if (instance == null) {
            synchronized (BridgeManager.class) {
                if (instance == null) {
                    instance = new BridgeManager();
                }
            }

        }
        return instance;
    }

    /**
     * Must run before dispatchIntent can find any configured module; a null config throws Error.
     */
    public void init(ModuleConfiguration config) {
        if (config == null) {
            throw new Error("ModuleConfiguration is empty");
        }
        configuration = config;

        List<Class<?>> classes = configuration.getModuleClasses();
        for (Class<?> cla : classes) {
            registerModule(cla);
        }
    }

    /**
     * A class that cannot be instantiated or accessed is printed and skipped, but an object that
     * is not a ModuleBridge throws Error to the caller.
     */
    private void registerModule(Class<?> moduleClass) {
        Object object = null;
        try {
            object = moduleClass.newInstance();
            if (!(object instanceof ModuleBridge)) {
                throw new Error("moduleClass type is not instanceof ModuleBridge");
            }
            ModuleBridge module = (ModuleBridge) object;
            String name = module.getModuleName();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // On a duplicate name the earlier module stays, so running init or a scan again does
            // not replace registered instances.
            if (!modules.containsKey(name)) {
                modules.put(name, module);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each check below logs and returns without launching, in this order: no bundler, empty name,
     * unknown module, empty action, no Context, null Intent from the module.
     */
    public void dispatchIntent(ModuleBundler bundler) {

        if (bundler == null) {
            return;
        }
        String name = bundler.getName();
        if (TextUtils.isEmpty(name)) {
            ConsoleLog.verbose(BridgeManager.class, "intentTo   param name is empty");
            return;
        }
        ModuleBridge module = findModule(name);
        if (module == null) {
            ConsoleLog.verbose(BridgeManager.class, "intentTo  the name with module can not find!!!");
            return;
        }

        if (TextUtils.isEmpty(bundler.getAction())) {
            ConsoleLog.verbose(BridgeManager.class, "intentTo  targetKey is empty!!!!");
            return;
        }
        Context context = bundler.getContext();
        if (context == null) {
            ConsoleLog.verbose(BridgeManager.class, "intentTo  source Context is empty!!!!");
            return;
        }

        Intent intent = module.createIntent(context, bundler.getAction(), bundler.getExtras());
        if (intent == null) {
            ConsoleLog.verbose(BridgeManager.class, "intentTo  can not find intent!!!!");
            return;
        }

        // The launch call is raw-typed, so the bundler is cast to the type the chosen launcher
        // declares: service requests need a ServiceModuleBundler, broadcast requests a
        // BroadCastModuleBundler.
        IntentLauncher launcher = null;
        switch (bundler.getIntentType()) {
            case activity:
                launcher = new ActivityLauncher();
                break;
            case service:
                launcher = new ServiceLauncher();
                // Only ServiceBridge modules supply a connection here; otherwise the launcher
                // relies on a connection carried by the bundler.
                if (module instanceof ServiceBridge) {
                    ServiceConnection connection = ((ServiceBridge) module).createConnection(bundler.getAction());
                    ((ServiceLauncher) launcher).setConnection(connection);
                }
                break;
            case broadcast:
                launcher = new BroadcastLauncher();
                // A BroadcastBridge module supplies both the receiver and the filter action;
                // without one, a register request stops in the launcher because no action is set.
                if (module instanceof BroadcastBridge) {
                    BroadcastReceiver receiver = ((BroadcastBridge) module).createReceiver(bundler.getAction());
                    ((BroadcastLauncher) launcher).setReceiver(receiver);
                    ((BroadcastLauncher) launcher).setAction(((BroadcastBridge) module).getBroadcastAction(bundler.getAction()));
                }
                break;
        }

        if (launcher != null) {
            launcher.launch(intent, bundler);
        }
    }

    /**
     * Returns null for an empty or unregistered name and logs the second case.
     */
    private ModuleBridge findModule(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (!modules.containsKey(name)) {
            ConsoleLog.verbose(BridgeManager.class, "can not find this module   ");
            return null;
        }
        return modules.get(name);
    }

    /**
     * 通过包名，扫描并注册其中实现了ModuleBridge的类
     *
     * @param packageName
     */
    public void registerModulesFromPackage(Context context, String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            ConsoleLog.debug(BridgeManager.class, "packageName is empty!!!");
            return;
        }

        // Classes found by the scan are checked again in registerIfModule before they are
        // instantiated.
        for (Class<?> cls : ActivityStack.findImplementations(ModuleBridge.class, packageName)) {
            ConsoleLog.debug(BridgeManager.class, "class which implement ModuleBride is " + cls);
            registerIfModule(cls);
        }
    }

    private void registerIfModule(Class<?> cls) {

        if (cls == null || !ClassScanner.implementsInterface(cls, ModuleBridge.class)) {
            return;
        }

        ConsoleLog.debug(BridgeManager.class, " " + cls);

        registerModule(cls);
    }

}
