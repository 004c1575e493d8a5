/*
 * Starts, stops, binds or unbinds a service with the given Intent, as chosen by the bundler's
 * bound and enabled settings. Unbound requests start or stop the service. Bound requests bind with
 * one of three flags or unbind, using the ServiceConnection this launcher holds.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

public class ServiceLauncher implements IntentLauncher<ServiceModuleBundler> {

    /**
     * Set by setConnection from a ServiceBridge module, and replaced by the bundler's own
     * connection when it has one.
     */
    private ServiceConnection connection;

    @Override
    public void launch(Intent intent, ServiceModuleBundler bundler) {

        if (bundler == null || bundler.getContext() == null) {
            return;
        }

        Context context = bundler.getContext();
        if (!bundler.isBound()) {
            if (bundler.isEnabled()) {
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        } else {
            // A connection on the bundler wins over one from setConnection; a null one leaves the
            // earlier connection in place.
            if (bundler.getConnection()!=null){
                connection = bundler.getConnection();
            }
            if (bundler.isEnabled()) {
                // Only these three flag values bind; any other flag leaves the service unbound and
                // logs nothing.
                if (ServiceModuleBundler.ServiceFlag.BIND_AUTO_CREATE.equals(bundler.getFlag())) {
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } else if (ServiceModuleBundler.ServiceFlag.BIND_DEBUG_UNBIND.equals(bundler.getFlag())) {
                    context.bindService(intent, connection, Context.BIND_DEBUG_UNBIND);
                } else if (ServiceModuleBundler.ServiceFlag.BIND_NOT_FOREGROUND.equals(bundler.getFlag())) {
                    context.bindService(intent, connection, Context.BIND_NOT_FOREGROUND);
                }

            } else {
                // Unbinds the connection this launcher holds, which has to be the one that was
                // used to bind.
                context.unbindService(connection);
            }
        }

    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }
}
