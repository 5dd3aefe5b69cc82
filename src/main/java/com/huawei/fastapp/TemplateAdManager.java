/*
 * Loads template ads for an activity: loadAd checks a CardInfo, maps its fields onto an AdSlot
 * asking for one ad, then picks the feed, app-list or banner loader by the card's icon URL string.
 * createLoadListener wraps the caller's AdLoadCallback, reporting each ad singly and then the
 * whole list, and forwarding errors before logging them. Invalid input only logs and returns, so
 * the callback never fires.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ComponentActivity;

import com.huawei.appgallery.agd.agdpro.api.AdsContext;
import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.appgallery.agd.agdpro.api.TemplateLoadListener;
import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class TemplateAdManager {
    public static final String TAG = "TemplateAdManager";

    public final TemplateLoadListener createLoadListener(final AdLoadCallback callback) {
        return new TemplateLoadListener() {
            @Override
            public void onAdLoad(List<ITemplateAd> list) {
                FastLogUtils.iF(TAG, "load ad success");
                // Each ad reaches onTemplateAdLoad before onAdLoad gets the full list; an empty
                // list yields only the list call.
                for (ITemplateAd ad : list) {
                    callback.onTemplateAdLoad(ad);
                }
                callback.onAdLoad(list);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
                FastLogUtils.eF(TAG, "load ad failed,error message is: " + message
                        + "  error code is: " + code);
            }
        };
    }

    public void loadAd(CardInfo cardInfo, Context context, AdLoadCallback callback) {
        if (cardInfo == null || cardInfo.getAppId() == null) {
            FastLogUtils.iF(TAG, "slot id is null");
            return;
        }
        // A non-activity context, null included, ends here because AdsContext is built from a
        // ComponentActivity.
        if (!(context instanceof ComponentActivity)) {
            FastLogUtils.iF(TAG, "activity is null");
            return;
        }
        AdSlot.Builder adBuilder = new AdSlot.Builder();
        if (cardInfo.getExtras() != null) {
            adBuilder.mediaExtra(cardInfo.getExtras());
        }
        if (cardInfo.getTitle() != null) {
            adBuilder.channelId(cardInfo.getTitle());
        }
        // Exactly "vertical" maps to orientation 2 and any other non-empty description to 1; an
        // empty or null description leaves orientation unset.
        if (!TextUtils.isEmpty(cardInfo.getDescription())) {
            if (TextUtils.equals("vertical", cardInfo.getDescription())) {
                adBuilder.orientation(2);
            } else {
                adBuilder.orientation(1);
            }
        }
        AdSlot slot = adBuilder
                .slotId(cardInfo.getAppId())
                .adCount(1)
                .darkMode(cardInfo.getIndex())
                .acceptedSize(cardInfo.getType(), cardInfo.getTotal())
                .build();
        AdsContext adContext = new AdsContext((ComponentActivity) context);
        // Any other icon URL, null included, matches no branch, so no load starts and the callback
        // is never invoked.
        if ("infoCard".equals(cardInfo.getIconUrl())) {
            adContext.loadFeedAds(slot, createLoadListener(callback));
        } else if ("appList".equals(cardInfo.getIconUrl())) {
            adContext.loadAppAds(slot, createLoadListener(callback));
        } else if ("bannerAd".equals(cardInfo.getIconUrl())) {
            adContext.loadBannerAds(slot, createLoadListener(callback));
        }
    }
}
