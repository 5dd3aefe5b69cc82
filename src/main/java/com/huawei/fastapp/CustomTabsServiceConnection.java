package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.browser.customtabs.CustomTabsClient;

/**
 * Interface for the connection callbacks to the Custom Tabs Service.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    /**
     * Must be set through setContext before the service connects, or onServiceConnected throws.
     */
    @Nullable
    public Context context;

    /**
     * @return Returns the associated context for this ServiceConnection.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Context getContext() {
        return context;
    }

    /**
     * Sets the context.
     * @param context The context that was used to bind to
     *                {@link CustomTabsServiceConnection}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setContext(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
        // The client cannot be built without a context, so an early connection fails here instead
        // of passing null further.
        if (context == null) {
            throw new IllegalStateException("Custom Tabs Service connected before an applicationcontext has been provided.");
        }

        // Subclasses receive a client wrapping the raw binder, never the binder itself. The method
        // is final, so this check always runs first.
        onCustomTabsServiceConnected(name, new CustomTabsClient(
                ICustomTabsService.Stub.asInterface(service), name, context){});
    }

    /**
     * Method called abstract when a Custom Tabs Service is connected.
     * @param name the componentName of Service Connected
     * @param client a new CustomTabsClient
     */
    public abstract void onCustomTabsServiceConnected(@NonNull ComponentName name,
            @NonNull CustomTabsClient client);
}
