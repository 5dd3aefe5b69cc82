package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * Audio module config, contains app id, app version, package name and audio info.
 * <p>
 * Singleton instance; getInstance is synchronized for multi-threaded access.
 */
public class AudioModuleConfig {

    public static final String TAG = "AudioModule";

    // audio file info obtained from app config through fastSDKInstance
    public ResourceInfo2 audioInfo;

    public String appId;
    public String appVersion;
    public String packageName;

    public static AudioModuleConfig instance;

    /**
     * singleton instance
     *
     * @return AudioModuleConfig object
     */
    public static synchronized AudioModuleConfig getInstance() {
        if (instance == null) {
            instance = new AudioModuleConfig();
        }

        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ResourceInfo2 getAudioInfo() {
        return audioInfo;
    }

    /**
     * init data member read from app config
     *
     * @param instance FastSDKInstance Object
     */
    public void init(FastSDKInstance instance) {
        // A null instance returns before any field is touched, so values from an earlier init call
        // stay as they were.
        if (instance == null) {
            return;
        }

        // audioInfo is created only once; later init calls update the same object, so anyone
        // holding the result of getAudioInfo sees the new values.
        if (audioInfo == null) {
            audioInfo = new ResourceInfo2();
        }

        // The app id, version and package name are overwritten on every non-null init call.
        appId = instance.getPackageInfo().getAppId();
        appVersion = instance.getPackageInfo().getVersionName();
        packageName = instance.getPackageInfo().getPackageName();

        String pathName = instance.getPackageInfo().getPackageName();
        final PathResolver pathResolver = instance.getComponentLoader();

        // The audio fields are set only when both the path resolver and the context exist.
        // Otherwise they keep their earlier values, or stay unset on a fresh object.
        if (pathResolver != null) {
            Context context = instance.getContext();
            if (context != null) {
                audioInfo.setPath(pathResolver.getDisplayName(context, pathName));
                audioInfo.setName(pathName);
                audioInfo.setType(pathResolver.resolvePath(context, pathName));
                audioInfo.setUrl(pathResolver.resolveUri(context, pathName));
            }
        }
    }
}
