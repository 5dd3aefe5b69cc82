/*
 * Declares the host's hook for loading native libraries by name, set up with the Application.
 */
package com.huawei.quickapp.framework.adapter;

import android.app.Application;

/**
 * Loads the engine's native libraries.
 */
public interface IQASoLoaderAdapter {
    void doLoad(String libName);

    void doLoadLibrary(String libName);

    void initLoader(Application app);
}
