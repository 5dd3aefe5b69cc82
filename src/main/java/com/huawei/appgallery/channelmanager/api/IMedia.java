/*
 * Static facade that forwards media lookup and media-manager validation to MediaManager and holds
 * no state of its own. MediaInfo pairs one service action with the package names it applies to.
 */
package com.huawei.appgallery.channelmanager.api;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.impl.MediaManager;

import java.util.Arrays;
import java.util.List;

public abstract class IMedia {
    @Nullable
    public static MediaInfo getMediaInfo(String targetPkg) {
        return MediaManager.getMediaInfo(targetPkg);
    }

    public static boolean isValidManager(Context context, String callerPkgName) {
        return MediaManager.isValidManager(context, callerPkgName);
    }
    /**
     * This overload checks the caller against a SHA-256 list the caller supplies, not the
     * installed package's signatures.
     */
    public static boolean isValidManager(Context context, String callerPkgName, List<String> callerSignature) {
        return MediaManager.isValidManager(context, callerPkgName, callerSignature);
    }

    public static class MediaInfo {
        public final List<String> pkgNameList;
        private final String serviceAction;

        public MediaInfo(String serviceAction, String... pkgName) {
            // Arrays.asList wraps the varargs array as a fixed-size list, so entries cannot be
            // added or removed.
            this.pkgNameList = Arrays.asList(pkgName);
            this.serviceAction = serviceAction;
        }
        public String getServiceAction() {
            return serviceAction;
        }
    }
}
