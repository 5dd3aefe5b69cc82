/*
 * Opens a landing-page activity for an ad card event, picking the target screen from the creative
 * platform and whether a video URL is present. startWebViewActivity first validates its inputs
 * through checkPara and the URL and platform checks; on each failure it logs, reports error code
 * 4010100201 and returns without launching. It then copies the event fields into a Bundle of
 * intent extras, builds a JSON card description for the chosen screen, and starts the activity.
 * Any exception thrown by the start is caught and reported with the same error code.
 */
package com.huawei.appgallery.agd.agdpro.impl.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.appgallery.agd.agdpro.AdErrorReporter;
import com.huawei.appgallery.agd.agdpro.AgdLogger;
import com.huawei.appgallery.agd.agdpro.MessageBuilder;
import com.huawei.appgallery.agd.pageframe.api.CardEventInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据创意类型,跳转落地页
 */
public class WebViewLauncher {

    private static final String TAG = "WebViewLauncher";

    public static final int TYPE_CLICK_CARD = 0;

    public static final int TYPE_VIDEO_COMPLETE = 1;

    /**
     * Control runs through validation, target class selection, plain extras, JSON card data,
     * source-specific extras, and then the launch. Every check that fails ends the call before any
     * activity is started.
     */
    public static void startWebViewActivity(Context context, CardEventInfo cardEventInfo) {
        if (checkPara(context, cardEventInfo)) {
            return;
        }
        if (TextUtils.isEmpty(cardEventInfo.adWapUrl)) {
            AgdLogger.LOG.e(TAG, "url is null");
            AdErrorReporter.report(cardEventInfo, "4010100201", "url is null", cardEventInfo.adWapUrl);
            return;
        }
        // Only platforms 1 and 2 pass this check. Because of it, exactly one branch below sets
        // cls, so cls is never null when it is used later.
        if (cardEventInfo.creativePlatform != 1 && cardEventInfo.creativePlatform != 2) {
            AgdLogger.LOG.e(TAG, "creativePlatform is invalid");
            AdErrorReporter.report(cardEventInfo, "4010100201", "creativePlatform is invalid",
                cardEventInfo.adWapUrl);
            return;
        }

        AgdLogger.LOG.i(TAG,
            MessageBuilder.create("start to launch webview, creativePlatform = ")
                .append(cardEventInfo.creativePlatform)
                .toString());

        // 跳转类型
        Class cls = null;
        // Platform 2 with an empty adVideoUrl goes to WebPageActivity, and platform 2 with a video
        // URL goes to VideoPageActivity. Platform 1 always goes to PpsWebViewActivity and ignores
        // the video URL.
        if (cardEventInfo.creativePlatform == 2) {
            if (TextUtils.isEmpty(cardEventInfo.adVideoUrl)) {
                cls = WebPageActivity.class;
            } else {
                cls = VideoPageActivity.class;
            }
        } else if (cardEventInfo.creativePlatform == 1) {
            cls = PpsWebViewActivity.class;
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_AD_UNIQUE_ID", cardEventInfo.uniqueId);
        bundle.putString("INTENT_KEY_AD_ID", cardEventInfo.adId);
        bundle.putString("INTENT_KEY_WEB_URL", cardEventInfo.adWapUrl);
        bundle.putString("INTENT_KEY_VIDEO_URL", cardEventInfo.adVideoUrl);
        bundle.putLong("INTENT_KEY_VIDEO_PROGRESS", cardEventInfo.videoProgress);
        bundle.putInt("INTENT_KEY_JUMP_TYPE", cardEventInfo.jumpType);
        bundle.putString("INTENT_KEY_PACKET_NAME", cardEventInfo.packageName);
        bundle.putString("INTENT_KEY_INSTALL_TYPE", cardEventInfo.installType);
        bundle.putString("INTENT_KEY_DOWNLOAD_PARAM", cardEventInfo.downloadParams);
        bundle.putInt("INTENT_KEY_DOWNLOAD_FLAG", cardEventInfo.downloadFlag);
        bundle.putString("INTENT_KEY_SLOT_ID", cardEventInfo.slotId);

        // The JSON nests as an array holding one card object. That object carries quickUri, a
        // quickCard of id and url, layoutName "qlayout", and a dataList holding one data object,
        // which in turn holds refs_app.
        JSONObject cardData = new JSONObject();
        JSONObject quickCard = new JSONObject();
        JSONObject refsApp = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray dataList = new JSONArray();
        JSONArray cardDataList = new JSONArray();
        try {
            // app信息
            refsApp.put("packageName", cardEventInfo.packageName);
            refsApp.put("name", cardEventInfo.appName);
            refsApp.put("version", cardEventInfo.version);
            refsApp.put("ctype", cardEventInfo.cType);
            String url = "";
            String quickCardId = "";
            // The branch taken here decides which fastView quick-card URI and card id are used. If
            // neither branch matches, url and quickCardId stay empty strings but are still written
            // into quickCard and quickUri.
            if (cls.isAssignableFrom(PpsWebViewActivity.class)) {
                url = "fastView://com.huawei.appgallery.agd.wap.bottom?ver=6&"
                    + "minPlatformVer=1008&sign=CEBC846316C7953EDF0EB9D7CFAD6D"
                    + "1BC452BCA7F51B360AB625FAEEB609CB62";
                quickCardId = "com.huawei.appgallery.agd.wap.bottom";
            } else if (cls.isAssignableFrom(VideoPageActivity.class)) {
                url = "fastView://com.huawei.appgallery.agd.videopreset?ver=104&"
                    + "minPlatformVer=1005&sign=EFB1D79357138ACE01891F1AB3CC"
                    + "CB7DD618C477D64AE9B735927494C58815ED";
                quickCardId = "com.huawei.appgallery.agd.quickcard.video.preset";
                // 视频信息
                JSONObject videoObj = new JSONObject();
                videoObj.put("url", cardEventInfo.adVideoUrl);
                videoObj.put("currenttime", cardEventInfo.videoProgress);
                data.put("video", videoObj);
            }
            quickCard.put("quickCardId", quickCardId);
            quickCard.put("url", url);
            // 其他
            data.put("title", cardEventInfo.slogan);
            data.put("interactType", cardEventInfo.interactType);
            data.put("adWapUrl", cardEventInfo.adWapUrl);
            data.put("adId", cardEventInfo.adId);
            data.put("uniqueId", cardEventInfo.uniqueId);
            data.put("detailId", cardEventInfo.detailId);
            data.put("downloadParams", cardEventInfo.downloadParams);
            data.put("refs_app", refsApp);
            dataList.put(data);

            cardData.put("quickUri", url);
            cardData.put("quickCard", quickCard);
            cardData.put("dataList", dataList);
            cardData.put("layoutName", "qlayout");
            cardDataList.put(cardData);
        } catch (JSONException e) {
            AgdLogger.LOG.e(TAG, "get data error");
        }
        bundle.putString("INTENT_KEY_CARD_DATA", cardDataList.toString());
        // The source tag follows the platform already checked above, so exactly one of these
        // branches runs. The layout id is passed only for platform 1.
        if (cardEventInfo.creativePlatform == 2) {
            bundle.putString("INTENT_KEY_SOURCE", "agdpro_web");
        } else if (cardEventInfo.creativePlatform == 1) {
            bundle.putString("INTENT_KEY_SOURCE", "pps_web");
            bundle.putString("INTENT_KEY_LAYOUTID", cardEventInfo.layoutId);
        }
        bundle.putString("INTENT_KEY_ICON_URI", cardEventInfo.iconUri);
        bundle.putString("INTENT_KEY_APP_NAME", cardEventInfo.appName);
        bundle.putString("INTENT_KEY_APP_VERSION", cardEventInfo.version);
        bundle.putString("INTENT_KEY_SLOGAN", cardEventInfo.slogan);
        bundle.putInt("INTENT_KEY_INTERACT_TYPE", cardEventInfo.interactType);
        bundle.putInt("INTENT_KEY_CTYPE", cardEventInfo.cType);
        bundle.putString("INTENT_KEY_DETAILID", cardEventInfo.detailId);
        bundle.putString("INTENT_KEY_DEEPLINK", cardEventInfo.adDeeplink);
        bundle.putString("INTENT_KEY_FASTLINK", cardEventInfo.adFastLink);
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application context. Without the flag, the start throws and the
        // exception is reported below.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            AgdLogger.LOG.w(TAG,
                MessageBuilder.create("startActivity Exception ")
                    .append(exception.getMessage())
                    .toString());
            AdErrorReporter.report(cardEventInfo, "4010100201", exception.getMessage(), cardEventInfo.adWapUrl);
        }
    }

    /**
     * Returns true when the caller must stop. Because of this inverted meaning, the caller returns
     * on a true result.
     */
    private static boolean checkPara(Context context, CardEventInfo cardEventInfo) {
        if (context == null || cardEventInfo == null) {
            AgdLogger.LOG.e(TAG, "context or info is null");
            // cardEventInfo can be null at this point, so the report receives a null event
            // together with an empty URL.
            AdErrorReporter.report(cardEventInfo, "4010100201", "context or info is null", "");
            return true;
        }

        return false;
    }

}
