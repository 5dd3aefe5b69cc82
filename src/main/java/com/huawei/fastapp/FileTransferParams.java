/*
 * Checks and resolves one file URI for a transfer call and keeps the results in fields for later
 * reads. The caller runs one of prepareSource, prepareDestination or prepareTarget first. Each one
 * resolves the URI against the instance and may set file, fileName and remote. On failure it
 * reports code 300 through the callback and returns false. The getters then expose the resolved
 * URI, the file and the name.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;

/**
 * File parameters from transfer api
 */
public class FileTransferParams {
    public String uri;
    public String resolvedUri;
    public boolean remote;
    public String fileName;
    /**
     * Stays null for remote sources, and the null checks in prepareSource rely on that.
     */
    public File file = null;

    public FileTransferParams(String uri) {
        this.uri = uri;
    }

    /**
     * source uri judge
     *
     * @param instance FastSDKInstance
     * @param callback JSCallback
     * @return boolean
     */
    public boolean prepareSource(FastSDKInstance instance, JSCallback callback) {
        // Fails before any resolution unless FileUtils2 accepts the raw URI as a local path.
        if (!FileUtils2.isLocalPath(uri)) {
            fail2(300, " can not resolve src uri", callback);
            return false;
        }
        resolvedUri = FileUtils2.resolveInstanceUri(instance, uri);
        if (resolvedUri == null) {
            fail2(300, " src uri is not valid", callback);
            return false;
        }
        // A resolved value with a scheme is treated as remote, and its name comes from the file
        // path looked up for it. A value without a scheme becomes a File.
        if (isRemoteUri(resolvedUri)) {
            remote = true;
            String path = FileUtils2.getFilePathFromUri(Uri.parse(resolvedUri), instance.getContext());
            if (TextUtils.isEmpty(path)) {
                fail2(300, " src uri is not valid", callback);
                return false;
            }
            // Keeps the text after the last separator, so /data/a/b.txt gives b.txt. A path with
            // no separator is kept whole, because lastIndexOf returns -1 and the substring starts
            // at 0.
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        } else {
            file = new File(resolvedUri);
            fileName = file.getName();
        }
        // A trailing separator in the raw URI counts as a directory even for remote sources, where
        // file is null and no existence check runs.
        if (uri.endsWith(File.separator) || (file != null && file.isDirectory())) {
            fail2(300, " src uri can not be a directory", callback);
            return false;
        } else {
            if (file != null && !file.exists()) {
                fail2(300, " can not resolve src uri", callback);
                return false;
            }
        }
        return true;
    }

    /**
     * destination uri judge
     *
     * @param instance FastSDKInstance
     * @param callback JSCallback
     * @return boolean
     */
    public boolean prepareDestination(FastSDKInstance instance, JSCallback callback) {
        // Unlike prepareSource, no local-path check runs here, so any URI the instance can resolve
        // is accepted.
        resolvedUri = FileUtils2.resolveInstanceUri(instance, uri);
        if (resolvedUri == null) {
            fail2(300, " dest uri is not valid", callback);
            return false;
        }
        // A trailing separator marks a directory target. A missing directory is allowed, but an
        // existing regular file at that path is rejected.
        if (uri.endsWith(File.separator)) {
            file = new File(resolvedUri);
            if (file.exists() && !file.isDirectory()) {
                fail2(300, " dest uri exists,but is not a directory", callback);
                return false;
            }
            // to make sure the resolved uri ends with File.separator
            resolvedUri = resolvedUri + File.separator;
        }
        return true;
    }

    /**
     * uri judge
     *
     * @param instance FastSDKInstance
     * @param callback JSCallback
     * @return the uri is valid or not
     */
    public boolean prepareTarget(FastSDKInstance instance, JSCallback callback) {
        // Same checks and separator handling as prepareDestination, with different error messages.
        resolvedUri = FileUtils2.resolveInstanceUri(instance, uri);
        if (resolvedUri == null) {
            fail2(300, "uri is not valid", callback);
            return false;
        }
        if (uri.endsWith(File.separator)) {
            file = new File(resolvedUri);
            if (file.exists() && !file.isDirectory()) {
                fail2(300, "uri exists,but is not a directory", callback);
                return false;
            }
            // to make sure the resolved uri ends with File.separator
            resolvedUri = resolvedUri + File.separator;
        }
        return true;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResolvedUri() {
        return resolvedUri;
    }

    /**
     * Any non-empty scheme counts as remote, so file: URIs also take the remote branch. Only a
     * bare path, which has no scheme, is treated as local.
     */
    public final boolean isRemoteUri(String uri) {
        Uri parsedUri = Uri.parse(uri);
        return !TextUtils.isEmpty(parsedUri.getScheme());
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Does nothing when there is no callback; the failure is then visible only through the false
     * return.
     */
    public final void fail2(int errCode, String errMsg, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(errMsg, errCode));
        }
    }
}
