package com.syvonix.lib.applet.appletdir;

import android.content.Context;

import com.syvonix.lib.applet.utils.StorageUtil;

import java.io.File;

/**
 * One of an applet's file folders (finfile://usr/, tmp_, store_), under the applet's unpacked
 * folder js/environment-&lt;version&gt;/app/&lt;appId&gt;/ - the same folders FinAppManager resolves.
 */
public abstract class AbsAppletDirProvider {

    private final Context context;
    private final String storeName;
    private final String frameworkVersion;
    private final String appId;

    protected AbsAppletDirProvider(Context context, String storeName, String frameworkVersion, String appId) {
        this.context = context;
        this.storeName = storeName;
        this.frameworkVersion = frameworkVersion == null ? "" : frameworkVersion;
        this.appId = appId;
    }

    /** The folder's name below the applet's folder. */
    protected abstract String getDirName();

    /** The folder, made if it is not there yet. */
    public File getDirForWrite() {
        File dir = new File(StorageUtil.getOrCreateAppSubDir(context, storeName, frameworkVersion, appId), getDirName());
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /** The file [subName] in the folder (a path below it); the file itself need not exist. */
    public File getFileCompat(String subName) {
        return new File(getDirForWrite(), subName);
    }
}
