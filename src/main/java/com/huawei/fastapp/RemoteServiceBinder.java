/*
 * Binds a service of a named package through an explicit component, and remembers the connection
 * of the last successful bind for unbindService to release once.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds a service of another package by its class name, and unbinds the last connection.
 */
public class RemoteServiceBinder {
    private final Context context;

    private final String packageName;

    private final String className;

    private ServiceConnection connection;

    public RemoteServiceBinder(Context context, String packageName, String className) {
        this.context = context;
        this.packageName = packageName;
        this.className = className;
    }

    public boolean bindService(ServiceConnection serviceConnection) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; a SecurityException ends
            // as false, like a refused bind.
            boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (bound) {
                // Only a successful bind is kept, so unbindService never passes a connection the
                // system does not hold; a second bind replaces the kept one.
                connection = serviceConnection;
            }
            return bound;
        } catch (SecurityException e) {
            return false;
        }
    }

    public void unbindService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
