// Stand-in for the ads kit's native ad: the fields an ad would carry (none is ever served here).
package com.huawei.hms.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.ads.AdFeedbackListenerV2;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.Video;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.utils.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NativeAd {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getAdSource();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract int getCreativeType();

    public abstract String getUniqueId();

    public abstract MediaContent getMediaContent();

    public abstract VideoOperator getVideoOperator();

    public abstract void destroy();

    private boolean autoDownloadApp;

    /**
     * The ad's video, or null: no ad carries one here.
     */
    public Video getVideo() {
        return null;
    }

    /**
     * The advertised app's details; none is known here, so every field is null.
     */
    public AppInfo getAppInfo() {
        return new AppInfo();
    }

    /**
     * A click on the ad. With nothing served, it opens nothing.
     */
    public void triggerClick(Bundle extras) {
    }

    /**
     * The ad's signature; no ad is served here, so there is none.
     */
    public String getAdSign() {
        return null;
    }

    public void recordClickEvent() {
    }

    public void onAdClose(Context context, List<String> obstructionViews) {
    }

    /**
     * The store's detail page of the advertised app; with nothing served, it opens nothing.
     */
    public void showAppDetailPage(Activity activity) {
    }

    public void recordShowStartEvent(Bundle extras) {
    }

    public void recordImpressionEvent(Bundle extras) {
    }

    public void setAutoDownloadApp(boolean autoDownloadApp) {
        this.autoDownloadApp = autoDownloadApp;
    }

    private NativeListener nativeListener;

    private AdFeedbackListenerV2 adFeedbackListener;

    /**
     * The ad's extra key/value data; no ad carries any here.
     */
    public Map<String, String> getExt() {
        return new HashMap<>();
    }

    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void setAdFeedbackListener(AdFeedbackListenerV2 adFeedbackListener) {
        this.adFeedbackListener = adFeedbackListener;
    }

    public static class AppInfo {
        private String appName;

        private String pkgName;

        private String versionName;

        private String developerName;

        private String appDetailUrl;

        private String permissionUrl;

        private String privacyLink;

        public String getAppName() {
            return appName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDeveloperName() {
            return developerName;
        }

        public String getAppDetailUrl() {
            return appDetailUrl;
        }

        public String getPermissionUrl() {
            return permissionUrl;
        }

        public String getPrivacyLink() {
            return privacyLink;
        }
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
