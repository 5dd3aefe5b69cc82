/*
 * Loads classes and resources from its own dex path in a mostly child-first order. Class lookups
 * search this loader's path before the parent chain, except names starting with "java.", which go
 * to the parent chain first. Resource lookups do the opposite: the system class loader is asked
 * first, and this loader's path is searched after it.
 */
package com.huawei.hms.jsb.container;

import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class JSBKitClassLoader extends PathClassLoader {
    private static final String TAG = "JSBKitClassLoader";

    public JSBKitClassLoader(String dexPath, String librarySearchPath, ClassLoader parent) {
        super(dexPath, librarySearchPath, parent);
    }

    /**
     * Drains the enumeration into the list, keeping its order.
     */
    private static void addEnumeration(List list, Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            list.add(enumeration.nextElement());
        }
    }

    /**
     * This loader's own path is searched only when the system class loader finds nothing, so a
     * resource of the same name on the system path wins.
     */
    public final URL getResource(String name) {
        URL url = null;
        ClassLoader classLoader = getSystemClassLoader();
        if (classLoader != null) {
            url = classLoader.getResource(name);
        }
        return url == null ? findResource(name) : url;
    }

    /**
     * System-loader results come before this loader's own results. An IOException from the system
     * loader is logged and skipped, so only the local results are returned in that case.
     */
    public final Enumeration getResources(String name) {
        List resultList = new ArrayList();
        ClassLoader classLoader = getSystemClassLoader();
        if (classLoader != null) {
            try {
                addEnumeration(resultList, classLoader.getResources(name));
            } catch (IOException e) {
                Log.e(TAG, "addEnumeration exception");
            }
        }
        addEnumeration(resultList, findResources(name));
        return Collections.enumeration(resultList);
    }

    /**
     * Returns the class from this loader's dex path when it is present there, even if a parent
     * could also supply it.
     */
    protected final Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Core "java." classes are resolved through normal parent delegation first. If that fails,
        // the lookup still falls through to the local search below.
        if (name.startsWith("java.")) {
            try {
                return super.loadClass(name, resolve);
            } catch (ClassNotFoundException ignored) {
                Log.e(TAG, "load class failed");
            }
        }
        try {
            // findClass searches only this loader's dex path. On a miss, super.loadClass does
            // ordinary delegation and throws ClassNotFoundException if nothing is found.
            return findClass(name);
        } catch (ClassNotFoundException ignored) {
            Log.e(TAG, "find class failed");
            return super.loadClass(name, resolve);
        }
    }
}
