/*
 * Handles a finished plugin load by unzipping the loaded package into map-libs under the app's
 * files directory. It then records the resulting folder as the install path, both on the response
 * and in a saved PluginEntry. It returns false for a non-zero code, an empty path or a path that
 * is not a regular file.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.pluginmanager.api.PluginLoadResponse;

import java.io.File;
import java.io.IOException;

public class MapUnpackInterceptor extends DefaultResponseProcessor {
    public static final String LIBRARY_NAME = "libc++_shared.so";
    public static final String TAG = "MapUnPackInterceptor";

    @Override
    public boolean intercept(@NonNull PluginLoadResponse response) {
        if (response.getCode() != 0) {
            FastLogUtils.eF(TAG, "plugin load failure. code:" + response.getCode());
            return false;
        }
        String path = response.getPath();
        if (path == null || TextUtils.isEmpty(path)) {
            FastLogUtils.eF(TAG, "response path is empty");
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            try {
                String libPath = FastAppManager.getInstance().getApplication().getFilesDir().getCanonicalPath() + File.separator + "map-libs";
                // LIBRARY_NAME is passed to UnzipUtils.unzip along with the archive and target
                // folder.
                File libDir = UnzipUtils.unzip(file, libPath, LIBRARY_NAME);
                // The install path is recorded only when unzip returns an existing folder, and it
                // is stored in canonical form.
                if (libDir != null && libDir.exists()) {
                    String canonicalPath = libDir.getCanonicalPath();
                    response.setInstallPath(canonicalPath);
                    applyInstallPath(canonicalPath, response);
                }
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "map unzip failed, message:" + e.getMessage());
            }
            // Returns true once the file exists, even if unzip threw or gave no folder; the
            // install path is then left as it was.
            return true;
        }
        return false;
    }

    public final void applyInstallPath(String installPath, PluginLoadResponse response) {
        // The entry is built by the superclass from the response, given the new install path, and
        // then handed to saveEntry.
        PluginEntry entry = super.buildEntry(response);
        entry.setInstallPath(installPath);
        saveEntry(entry);
    }
}
