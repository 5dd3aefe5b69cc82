/*
 * Adapts an ads-library NativeAd to the module's INativeAd interface. Getters either forward to
 * the wrapped ad or translate its app info, icon, images and video into the module's own Image and
 * Video types. Event methods log and then forward to the wrapped ad. The AdSlot is not passed to
 * the constructor: it is attached later through setAdSlot and is only read back by getAdSlot and
 * toString. triggerClick forwards the click and records it, then starts a download through
 * DownloadApi when the download manager's auto-download flag is set.
 */
package com.huawei.appgallery.agd.nativead.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.appgallery.agd.core.api.Image;
import com.huawei.appgallery.agd.core.api.Video;
import com.huawei.appgallery.agd.nativead.api.DownloadApi;
import com.huawei.appgallery.agd.nativead.api.INativeAd;
import com.huawei.hms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class PpsNativeAdImpl implements INativeAd {

    /**
     * Set once by the constructor and read by every method. Some getters check it for null first;
     * the others call it directly.
     */
    private NativeAd nativeAd;

    /**
     * Stays null until setAdSlot is called. In that case toString prints the slot id as "null".
     */
    private AdSlot adSlot;

    public PpsNativeAdImpl(@NonNull NativeAd ppsNativeAd) {
        this.nativeAd = ppsNativeAd;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void destroy() {
        NativeAdLogger.instance.i("PpsNativeAd", "pps native ad destroy");
        nativeAd.destroy();
    }

    @Override
    public String getAdAppName() {
        // Same pattern as the permission URL, company, privacy URL and version getters: when the
        // ad carries no app info, the result is null instead of a field of it.
        if (nativeAd != null && nativeAd.getAppInfo() != null) {
            return nativeAd.getAppInfo().getAppName();
        }
        return null;
    }

    @Override
    public Integer getAdCardShowFlag() {
        // No card show flag comes from the wrapped ad, so this is always null.
        return null;
    }

    @Override
    public String getAdSign() {
        return nativeAd.getAdSign();
    }

    @Override
    public String getAdSource() {
        return nativeAd.getAdSource();
    }

    @Override
    public AdSlot getAdSlot() {
        return adSlot;
    }

    @Override
    public String getAppPermissionUrl() {
        if (nativeAd != null && nativeAd.getAppInfo() != null) {
            return nativeAd.getAppInfo().getPermissionUrl();
        }
        return null;
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getCallToAction();
    }

    @Override
    public String getCompany() {
        if (nativeAd != null && nativeAd.getAppInfo() != null) {
            return nativeAd.getAppInfo().getDeveloperName();
        }
        return null;
    }

    @Override
    public int getCreativeType() {
        return nativeAd.getCreativeType();
    }

    @Override
    public String getDescription() {
        return nativeAd.getDescription();
    }

    @Override
    public String getDownloadParams() {
        // Returns an empty string, not null, so callers can concatenate or compare the result
        // without a null check.
        return "";
    }

    @Override
    public Image getIcon() {
        // Always returns a non-null Image. Without an icon, width, height and URL keep the Image
        // defaults. Example: a 96x96 icon with a URI gives width 96, height 96 and that URI as a
        // string.
        Image adImgSize = new Image();
        com.huawei.hms.ads.Image imgSizeTmp = nativeAd.getIcon();
        if (imgSizeTmp != null) {
            adImgSize.setWidth(imgSizeTmp.getWidth());
            adImgSize.setHeight(imgSizeTmp.getHeight());
            if (imgSizeTmp.getUri() != null) {
                adImgSize.setImgUrl(imgSizeTmp.getUri().toString());
            }
        }
        return adImgSize;
    }

    @Override
    public List<Image> getImages() {
        List<Image> imgList = new ArrayList<>();
        List<com.huawei.hms.ads.Image> ppsImgList = nativeAd.getImages();
        if (ppsImgList != null) {
            // Each source entry yields exactly one Image, and null entries become default Images,
            // so sizes and indexes match. Example: three source images with a null middle one give
            // three entries, and the middle one holds defaults.
            for (int index = 0; index < ppsImgList.size(); ++ index) {
                Image adImgSize = new Image();
                com.huawei.hms.ads.Image imgSizeTmp = ppsImgList.get(index);
                if (imgSizeTmp != null) {
                    adImgSize.setWidth(imgSizeTmp.getWidth());
                    adImgSize.setHeight(imgSizeTmp.getHeight());
                    if (imgSizeTmp.getUri() != null) {
                        adImgSize.setImgUrl(imgSizeTmp.getUri().toString());
                    }
                }
                imgList.add(adImgSize);
            }
        }
        return imgList;
    }

    @Override
    public String getPackageName() {
        // No package name is taken from the wrapped ad, so this is null.
        return null;
    }

    @Override
    public int getPlatformType() {
        // The same constant, 2, for every ad this class wraps.
        return 2;
    }

    @Override
    public NativeAd getPpsNativeAd() {
        return nativeAd;
    }

    @Override
    public String getPrivacyUrl() {
        if (nativeAd != null && nativeAd.getAppInfo() != null) {
            return nativeAd.getAppInfo().getPrivacyLink();
        }
        return null;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getUniqueId() {
        return nativeAd.getUniqueId();
    }

    @Override
    public String getVersionName() {
        if (nativeAd != null && nativeAd.getAppInfo() != null) {
            return nativeAd.getAppInfo().getVersionName();
        }
        return null;
    }

    @Override
    public Video getVideo() {
        com.huawei.hms.ads.Video ppsVideo = nativeAd.getVideo();
        // The Video is returned even when the ad has none. The URL is set only when a URI exists,
        // and the aspect ratio is stored through setRation.
        Video video = new Video();
        if (ppsVideo != null) {
            if (ppsVideo.getUri() != null) {
                video.setUrl(ppsVideo.getUri().toString());
            }
            video.setDuration(ppsVideo.getDuration());
            video.setRation(ppsVideo.getAspectRatio());
        }
        return video;
    }

    @Override
    public void onAdClose(List<String> obstructionViews) {
        NativeAdLogger.instance.i("PpsNativeAd", "recordExposureEvent#Report pps native ad close");
        // Closing is reported with the application context from ApplicationWrapper, not with an
        // activity.
        Context context = ApplicationWrapper.getInstance().getContext();
        nativeAd.onAdClose(context, obstructionViews);
    }

    @Override
    public void recordExposureEvent() {
        NativeAdLogger.instance.i("PpsNativeAd", "recordExposureEvent#Report pps native ad exposure");
        // Null is passed as the event's extra data, and the same holds for the show-start event
        // below.
        nativeAd.recordImpressionEvent(null);
    }

    @Override
    public void recordShowStartEvent() {
        NativeAdLogger.instance.i("PpsNativeAd", "recordShowStartEvent#Report pps native ad show start");
        nativeAd.recordShowStartEvent(null);
    }

    @Override
    public void showAppDetailPage(Activity activity) {
        if (nativeAd != null) {
            nativeAd.showAppDetailPage(activity);
        }
    }

    @Override
    public String toString() {
        // Reads each field live from the wrapped ad, so the text reflects its state at call time.
        return "PpsNativeAd{" +
                "AdSource=" + nativeAd.getAdSource() +
                ", callToAction=" + nativeAd.getCallToAction() +
                ", description=" + nativeAd.getDescription() +
                ", title=" + nativeAd.getTitle() +
                ", uniqueId=" + nativeAd.getUniqueId() +
                ", creativeType=" + nativeAd.getCreativeType() +
                ", slotId=" + (adSlot == null ? "null" : adSlot.getSlotId()) +
                '}';
    }

    @Override
    public void triggerClick(Activity activity, Bundle bundle) {
        NativeAdLogger.instance.i("PpsNativeAd", "triggerClick#Trigger click pps native ad");
        if (bundle != null) {
            // The whole click bundle is logged when present.
            NativeAdLogger.instance.i("PpsNativeAd", "triggerClick#click data is" + bundle.toString());
        }
        // The wrapped ad's own automatic download is switched off before the click is forwarded. A
        // download from this method is started only by DownloadApi.start below, and only when the
        // manager's flag is on.
        nativeAd.setAutoDownloadApp(false);
        nativeAd.triggerClick(bundle);
        nativeAd.recordClickEvent();
        if (NativeAdDownloadManager.getInstance().isAutoDownload()) {
            DownloadApi.start(activity, this);
        }
    }
}
