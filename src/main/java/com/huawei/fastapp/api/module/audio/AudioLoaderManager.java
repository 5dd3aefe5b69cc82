/*
 * Lazily created singleton that copies app details from a FastSDKInstance page config and fills
 * one shared AudioInfo. All getters return null until parseLoaderInfo has run. Later calls
 * overwrite the same fields and reuse the same AudioInfo object, so earlier holders of that
 * reference see the new values.
 */
package com.huawei.fastapp.api.module.audio;

import android.content.Context;

import com.huawei.fastapp.commons.adapter.PackageManagerApi;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;

public class AudioLoaderManager {
    private static final String TAG = "AudioModule";

    private static AudioLoaderManager instance;

    private String appId;

    private String packageName;

    private String version;

    private AudioInfo audioInfo;

    private AudioLoaderManager() {
    }

    /**
     * get an instance of this class
     *
     * @return instance
     */
    public static synchronized AudioLoaderManager getInstance() {
        // The synchronized method keeps two threads from each creating an instance.
        if (instance == null) {
            instance = new AudioLoaderManager();
        }

        return instance;
    }

    public void parseLoaderInfo(FastSDKInstance fastSDKInstance) {
        if (fastSDKInstance == null) {
            FastAppLog.e(TAG, "parseLoaderInfo: param is null");
            return;
        }

        // The AudioInfo is created once and then reused; a null sdk instance leaves it and the ids
        // untouched.
        if (audioInfo == null) {
            audioInfo = new AudioInfo();
        }

        // The ids are set before the adapter and context checks, so they update even when the
        // AudioInfo fields are skipped.
        appId = fastSDKInstance.getPageConfig().getAppId();
        packageName = fastSDKInstance.getPageConfig().getPackageName();
        version = fastSDKInstance.getPageConfig().getVersion();
        String url = fastSDKInstance.getPageConfig().getUrl();
        PackageManagerApi resourceAdapter = fastSDKInstance.getResourceAdapter();
        if (resourceAdapter != null) {
            Context context = fastSDKInstance.getContext();
            if (context != null) {
                // The name is taken from getAppVersion and the icon from getAppPath, and all three
                // lookups use the page url.
                audioInfo.setName(
                    resourceAdapter.getAppVersion(context, url));
                audioInfo.setUrl(url);
                audioInfo.setIcon(
                    resourceAdapter.getAppPath(context, url));
                audioInfo.setTag(
                    resourceAdapter.getAppType(context, url));
            } else {
                FastAppLog.e(TAG, "parseLoaderInfo: context is null");
            }
        } else {
            FastAppLog.e(TAG, "card not support this function");
        }
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

}
