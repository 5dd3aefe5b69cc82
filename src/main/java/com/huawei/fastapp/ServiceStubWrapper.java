/*
 * Lets implementations be registered by name and creates them on demand. register maps a string
 * key to a class; each getter uses its own fixed key, creates an instance through createService on
 * first use, and caches it in a static field. A class must be registered under that key before the
 * getter first succeeds; until then the getter returns null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ServiceStubWrapper {
    public static final String TAG = "ServiceStubWrapper";
    public static PermissionDialogHandler permissionDialog;
    public static ServiceStub serviceStub;
    public static ReserveListSync reserveListSync;
    public static IShowVideoFailDialog videoFailDialog;
    public static IPackageIntercepterDialog interceptDialog;
    /**
     * The keys must equal the literals the getters use. Registering a new class under a key does
     * not replace an instance that is already cached.
     */
    public static HashMap<String, Class> serviceClasses = new HashMap<>();

    public static <T> void register(@NonNull String name, Class<T> t) {
        serviceClasses.put(name, t);
    }

    public static IPackageIntercepterDialog getInterceptDialog() {
        if (interceptDialog == null) {
            // A null result is not cached, so a later call tries again once a class is registered.
            interceptDialog = (IPackageIntercepterDialog) createService("IPackageIntercepterDialog");
        }
        return interceptDialog;
    }

    public static ServiceStub getServiceStub() {
        if (serviceStub == null) {
            serviceStub = (ServiceStub) createService("IServiceStub");
        }
        return serviceStub;
    }

    public static PermissionDialogHandler getPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = (PermissionDialogHandler) createService("IshowPermissionDialog");
        }
        return permissionDialog;
    }

    public static ReserveListSync getReserveListSync() {
        if (reserveListSync == null) {
            reserveListSync = (ReserveListSync) createService("IReserveListSync");
        }
        return reserveListSync;
    }

    public static IShowVideoFailDialog getVideoFailDialog() {
        if (videoFailDialog == null) {
            videoFailDialog = (IShowVideoFailDialog) createService("IShowVideoFailDialog");
        }
        return videoFailDialog;
    }

    // Instantiates the class registered under the given name, or returns null.
    public static <T> T createService(@NonNull String name) {
        Class serviceClass = serviceClasses.get(name);
        if (serviceClass == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. The unchecked cast to T
            // means a class of the wrong type fails at the getter's cast instead.
            return (T) serviceClass.newInstance();
        } catch (InstantiationException e) {
            AppLogger.error(TAG, "productServiceStub InstantiationException : " + e.toString());
            return null;
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "productServiceStub IllegalAccessException : " + e.toString());
            return null;
        }
    }
}
