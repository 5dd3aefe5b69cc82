/*
 * Replaces the engine's native completion entry points under Robolectric, so that host code which
 * hands results to the engine writes them into a list the test can read instead. Every shadow
 * method builds one string: a fixed label, then each argument in parameter order, joined by single
 * spaces. That string is appended to the shared ANSWERS list. A test drives the host code and then
 * looks in ANSWERS for the line it expects, for example "getOAID " followed by the JSON the host
 * produced. The list is static and nothing here empties it, so the test side owns clearing it
 * between cases.
 */
package com.huawei.quickgame.testing;

import android.os.Bundle;

import com.cocos.game.JNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine's side of com.cocos.game.JNI for tests: the answers that the host hands to the native
 * engine (whose library is not in the app) are kept here, by entry point, for the test to read.
 */
@Implements(value = JNI.class, isInAndroidSdk = false)
public class ShadowEngineJNI {
    /**
     * Synchronized, so entries added from any thread go into this one list in call order. String
     * concatenation prints a null argument as "null".
     */
    public static final List<String> ANSWERS = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void nativeOnHwGetUDIDComplete(String data) {
        // For example, data {"udid":"a"} becomes the entry getUDID {"udid":"a"}.
        ANSWERS.add("getUDID " + data);
    }

    @Implementation
    protected static void nativeIsEnvReadyComplete(String data) {
        ANSWERS.add("isEnvReady " + data);
    }

    /**
     * Three arguments give the entry "loadSubpackage name path err". A null error message makes
     * the entry end in " null".
     */
    @Implementation
    protected static void nativeOnLoadSubpackageComplete(String subpackageName, String tempFilePath, String errMsg) {
        ANSWERS.add("loadSubpackage " + subpackageName + " " + tempFilePath + " " + errMsg);
    }

    @Implementation
    protected static void nativeOnHwPayComplete(String data) {
        ANSWERS.add("hwPay " + data);
    }

    @Implementation
    protected static void nativeOnHasPackageInstalledComplete(String data) {
        ANSWERS.add("hasPackageInstalled " + data);
    }

    @Implementation
    protected static void nativeOnGetInstalledPackageInfoComplete(String data) {
        ANSWERS.add("getInstalledPackageInfo " + data);
    }

    @Implementation
    protected static void nativeOnGetSignatureDigestsComplete(String data) {
        ANSWERS.add("getSignatureDigests " + data);
    }

    /**
     * The entry follows the parameter order: data, then permissions, then the error message, as in
     * "authorize d p null".
     */
    @Implementation
    protected static void nativeOnAuthorize(String data, String permissions, String errMsg) {
        ANSWERS.add("authorize " + data + " " + permissions + " " + errMsg);
    }

    @Implementation
    protected static void nativeOnGetCachePlayerIdResult(String data) {
        ANSWERS.add("getCachePlayerId " + data);
    }

    @Implementation
    protected static void nativeOnGetPlayerExtraInfoResult(String data) {
        ANSWERS.add("getPlayerExtraInfo " + data);
    }

    /**
     * The label here is savePlayerInfoWithReal, not the method name.
     * nativeOnSavePlayerInfoComplete further down records savePlayerInfoComplete, so the two
     * completions stay apart in ANSWERS.
     */
    @Implementation
    protected static void nativeOnSavePlayerInfoResult(String data) {
        ANSWERS.add("savePlayerInfoWithReal " + data);
    }

    @Implementation
    protected static void nativeOnSubmitPlayerEventResult(String data) {
        ANSWERS.add("submitPlayerEvent " + data);
    }

    @Implementation
    protected static void nativeObtainOwnedPurchasesComplete(String data) {
        ANSWERS.add("obtainOwnedPurchases " + data);
    }

    @Implementation
    protected static void nativeIsSandboxActivatedComplete(String data) {
        ANSWERS.add("isSandboxActivated " + data);
    }

    @Implementation
    protected static void nativeOnHwGetProductDetailsComplete(String data) {
        ANSWERS.add("getProductDetails " + data);
    }

    @Implementation
    protected static void nativeOnHwGetOAIDComplete(String data) {
        ANSWERS.add("getOAID " + data);
    }

    @Implementation
    protected static void nativeOnGetSupportedAbisComplete(String data) {
        ANSWERS.add("getSupportedAbis " + data);
    }

    @Implementation
    protected static void nativeOnGetDensityDpiComplete(String data) {
        ANSWERS.add("getDensityDpi " + data);
    }

    @Implementation
    protected static void nativeOnStartInstallAppResult(String data) {
        ANSWERS.add("startInstallApp " + data);
    }

    /**
     * The package name comes before the data, so an entry reads "installCallback com.example.app
     * {...}".
     */
    @Implementation
    protected static void nativeOnInstallCallbackResult(String pkgName, String data) {
        ANSWERS.add("installCallback " + pkgName + " " + data);
    }

    @Implementation
    protected static void nativeOnHasInstalledComplete(String data) {
        ANSWERS.add("hasInstalled " + data);
    }

    @Implementation
    protected static void nativeOnInstallComplete(String data) {
        ANSWERS.add("install " + data);
    }

    @Implementation
    protected static void nativeOnSystemShareComplete(String data) {
        ANSWERS.add("systemShare " + data);
    }

    /**
     * Only the event id, the success flag and the bundle's "value" entry go into the line; the
     * error message is left out. With eventId 3, success true and value "ok", the entry is
     * "customCommand 3 true ok".
     */
    @Implementation
    protected static void nativeOnCallCustomCommandComplete(Bundle bundle, int eventId, boolean isSuccess, String errMsg) {
        ANSWERS.add("customCommand " + eventId + " " + isSuccess + " " + bundle.get("value"));
    }

    @Implementation
    protected static void nativeOnGameLoginWithRealResult(String data) {
        ANSWERS.add("gameLoginWithReal " + data);
    }

    @Implementation
    protected static void nativeOnGetLocation(String data) {
        ANSWERS.add("getLocation " + data);
    }

    /**
     * From here on several labels keep their Complete suffix (gameLoginComplete,
     * savePlayerInfoComplete, insertCalendarComplete, pushOnComplete), unlike getOAID and most
     * labels above. A test must match each label exactly.
     */
    @Implementation
    protected static void nativeOnGameLoginComplete(String data) {
        ANSWERS.add("gameLoginComplete " + data);
    }

    @Implementation
    protected static void nativeOnSavePlayerInfoComplete(String data) {
        ANSWERS.add("savePlayerInfoComplete " + data);
    }

    @Implementation
    protected static void nativeOnInsertCalendarComplete(String data) {
        ANSWERS.add("insertCalendarComplete " + data);
    }

    @Implementation
    protected static void nativeLaunchNativeAppComplete(String data) {
        ANSWERS.add("launchNativeAppComplete " + data);
    }

    @Implementation
    protected static void nativeOnAgdConnectResult(String data) {
        ANSWERS.add("agdConnectResult " + data);
    }

    @Implementation
    protected static void nativeOnPushOnComplete(String data) {
        ANSWERS.add("pushOnComplete " + data);
    }

    @Implementation
    protected static void nativeOnPushSubscribeComplete(String data) {
        ANSWERS.add("pushSubscribeComplete " + data);
    }

    @Implementation
    protected static void nativeOnPushUnsubscribeComplete(String data) {
        ANSWERS.add("pushUnsubscribeComplete " + data);
    }

    @Implementation
    protected static void nativeOnHwProductPayComplete(String data) {
        ANSWERS.add("hwProductPay " + data);
    }

    @Implementation
    protected static void nativeOnReportComplete(String data) {
        ANSWERS.add("reportComplete " + data);
    }

    @Implementation
    protected static void nativeOnOperReportComplete(String data) {
        ANSWERS.add("operReportComplete " + data);
    }

    @Implementation
    protected static void nativeOnCreateRewardedVideoAdResult(String data) {
        ANSWERS.add("createRewardedVideoAdResult " + data);
    }

    /**
     * Here data comes before the ad unit id. The banner, interstitial and native error entries
     * below put the ad unit id first, because each entry follows its own parameter order.
     */
    @Implementation
    protected static void nativeOnErrorRewardedVideoAdResult(String data, String adUnitId) {
        ANSWERS.add("errorRewardedVideoAd " + data + " " + adUnitId);
    }

    /**
     * Ad unit id first, as in "errorBannerAd unit1 {...}".
     */
    @Implementation
    protected static void nativeOnErrorBannerAdResult(String adUnitId, String data) {
        ANSWERS.add("errorBannerAd " + adUnitId + " " + data);
    }

    @Implementation
    protected static void nativeOnErrorInterstitialAdResult(String adUnitId, String data) {
        ANSWERS.add("errorInterstitialAd " + adUnitId + " " + data);
    }

    @Implementation
    protected static void nativeOnErrorNativeAdResult(String adUnitId, String data) {
        ANSWERS.add("errorNativeAd " + adUnitId + " " + data);
    }

    @Implementation
    protected static void nativeOnCreateNativeAdResult(String data) {
        ANSWERS.add("createNativeAdResult " + data);
    }

    @Implementation
    protected static void nativeOnShowFloatWindowComplete(String data) {
        ANSWERS.add("showFloatWindow " + data);
    }

    @Implementation
    protected static void nativeOnStartRecordResult(String data) {
        ANSWERS.add("startRecord " + data);
    }

    @Implementation
    protected static void nativeOnStopRecordResult(String data) {
        ANSWERS.add("stopRecord " + data);
    }

    @Implementation
    protected static void nativeOnQuerySubscribeSettingComplete(String data) {
        ANSWERS.add("querySubscribeSetting " + data);
    }

    @Implementation
    protected static void nativeOnRequestSubscribeMessageComplete(String data) {
        ANSWERS.add("requestSubscribeMessage " + data);
    }

    @Implementation
    protected static void nativeOnNetworkStatusChange(String data) {
        ANSWERS.add("networkStatusChange " + data);
    }

    @Implementation
    protected static void nativeOnNavigateToQuickAppComplete(String data) {
        ANSWERS.add("navigateToQuickApp " + data);
    }

    @Implementation
    protected static void nativeOnReserveAppResult(String data) {
        ANSWERS.add("reserveApp " + data);
    }

    @Implementation
    protected static void nativeOnCanIUseComplete(String data) {
        ANSWERS.add("canIUse " + data);
    }

    /**
     * This is the only entry built from a boolean alone: "checkUserSession true" or
     * "checkUserSession false".
     */
    @Implementation
    protected static void nativeOnCheckUserSession(boolean isLogin) {
        ANSWERS.add("checkUserSession " + isLogin);
    }

    /**
     * The int code prints in decimal before the data, as in "getUserInfo 0 {...}".
     */
    @Implementation
    protected static void nativeOnGetUserInfo(int code, String data) {
        ANSWERS.add("getUserInfo " + code + " " + data);
    }

    @Implementation
    protected static void nativeOnGetAGSignComplete(String data) {
        ANSWERS.add("getAGSign " + data);
    }

    /**
     * An entry point added to JNI is recorded only once a method with the same name and parameters
     * is added here, with its own label.
     */
    @Implementation
    protected static void nativeOnServiceShareComplete(String data) {
        ANSWERS.add("serviceShare " + data);
    }
}
