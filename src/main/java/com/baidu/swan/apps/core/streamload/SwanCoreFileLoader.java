/*
 * Loader for files under the swan core folder. It keeps the base memory-then-disk lookup
 * unchanged, with no network tier, and only overrides toString.
 */
package com.baidu.swan.apps.core.streamload;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 此类负责根据##path##获取输入流{@link java.io.InputStream}
 */
class SwanCoreFileLoader extends FileLoader {

    public SwanCoreFileLoader(@NonNull File file) {
        super(file);
    }

    @NonNull
    @Override
    public String toString() {
        return "SwanCoreFileLoader";
    }
}
