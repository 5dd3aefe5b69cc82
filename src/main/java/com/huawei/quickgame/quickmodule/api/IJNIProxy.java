/*
 * Declares the queries and result callbacks that Java code invokes on the proxy from JNI.getProxy.
 * Each one becomes a static call with the same signature on com.cocos.game.JNI. Most methods take
 * a single String result; the few with extra parameters, such as an ad unit id, a package name or
 * numeric stage codes, still need an exact static counterpart. Only two methods return a value, a
 * sandbox check and a full path; every other method is void, so for those only the effect on the
 * target class matters.
 */
package com.huawei.quickgame.quickmodule.api;

/**
 * Implemented only through JNI.getProxy. Each call is routed by reflection to the public static
 * method on com.cocos.game.JNI with the same name and exact parameter types. Renaming a method
 * here or changing a parameter type breaks that lookup. When the lookup fails, the handler logs it
 * and returns null, or false for the boolean return of nativeIsSandBoxPath. Before any call with
 * arguments, each argument is tried as a JSON object in turn to derive the reported error code.
 */
public interface IJNIProxy {
    /**
     * nativeIsSandBoxPath
     *
     * @param path
     * @return boolean
     */
    boolean nativeIsSandBoxPath(String path);

    /**
     * nativeGetFullFilePath
     *
     * @param path
     * @return String
     */
    String nativeGetFullFilePath(String path);

    /**
     * onInstallComplete
     */
    void onInstallComplete(String result);

    /**
     * onIsEnvReadyComplete
     */
    void onIsEnvReadyComplete(String result);

    /**
     * onHasInstalledComplete
     */
    void onHasInstalledComplete(String result);

    /**
     * onHasPackageInstalledComplete
     */
    void onHasPackageInstalledComplete(String result);

    /**
     * onGetInstalledPackageInfoComplete
     */
    void onGetInstalledPackageInfoComplete(String result);

    /**
     * onGetSupportedAbisComplete
     */
    void onGetSupportedAbisComplete(String result);

    /**
     * onGetSignatureDigestsComplete
     */
    void onGetSignatureDigestsComplete(String result);

    /**
     * onLaunchNativeAppComplete
     */
    void onLaunchNativeAppComplete(String result);

    /**
     * onServiceShareComplete
     */
    void onServiceShareComplete(String result);

    /**
     * onSystemShareComplete
     */
    void onSystemShareComplete(String result);

    /**
     * onGetCachePlayerIdResult
     */
    void onGetCachePlayerIdResult(String result);

    /**
     * onSavePlayerInfoResult
     */
    void onSavePlayerInfoResult(String result);

    /**
     * onSubmitPlayerEventResult
     */
    void onSubmitPlayerEventResult(String result);

    /**
     * The only argument is the options JSON, which the report step parses first; if it has no
     * _cbMethod key, the report records error "0".
     */
    void setGameOnShowOptions(String json);

    void onGetLocation(String result);

    void onStartRecordResult(String result);

    void onStopRecordResult(String result);

    void onGetPlayerExtraInfoResult(String result);

    void onGetDensityDpiComplete(String result);

    void onEventComplete(String result);

    void onReportComplete(String result);

    /**
     * When reporting, the three strings are tried in order (scope, resultMessage, cbId); the first
     * that parses as a JSON object is reported and the rest are skipped.
     */
    void onAuthorize(String scope, String resultMessage, String cbId);

    void onGetAGSignComplete(String result);

    /**
     * The counterpart must declare a primitive int first parameter: the lookup uses the types
     * declared here, so a method taking Integer would not be found even though the proxy passes a
     * boxed value.
     */
    void onGetUserInfo(int userInfoResult, String userInfo);

    void onRequestConsentUpdateComplete(String result);

    void onCanIUseComplete(String result);

    void onCreateRoomComplete(String result);

    void onCreateNearByPlayingComplete(String result);

    void onOperReportComplete(String result);

    void onErrorComplete(String result);

    void onPushOnComplete(String result);

    void onPushSubscribeComplete(String result);

    void onPushUnsubscribeComplete(String result);

    void onIsSandboxActivatedComplete(String result);

    void onAgdStartInstallResult(String result);

    void onAgdConnectResult(String result);

    void onAgdDisconnectResult(String result);

    void onAgdDownloadAppResult(String result);

    void onAgdReserveAppResult(String result);

    /**
     * packageName comes first, so it is tried for the report before result; result is reported
     * only if packageName does not parse as a JSON object.
     */
    void onAgdUnregisterCallbackResult(String packageName, String result);

    void onAgdInstallCallbackResult(String packageName, String result);

    void  onGetPlayerId(String userId);

    void onClickInterstitialAdComplete(String result);

    void onCloseInterstitialAdComplete(String result);

    /**
     * adUnitId is tried for the report before result, as in the other two-argument ad callbacks.
     */
    void onErrorInterstitialAdComplete(String adUnitId, String result);

    void onLoadedInterstitialAdComplete(String result);

    void onUpdatePlayerComplete(String result);

    void onSavePlayerInfoComplete(String result);

    void onLoadedRewardedVideoAdComplete(String result);

    void onErrorRewardedVideoAdComplete(String adUnitId, String result);

    void onCloseRewardedVideoAdComplete(String adUnitId, String result);

    /**
     * The boolean reaches the handler boxed but is matched against boolean.class, so the
     * counterpart must take a primitive boolean.
     */
    void onCheckUserSession(boolean isLogged);

    /**
     * The three long parameters must match primitive long on the counterpart; a method taking int
     * or Long there would not be found, and the call would only be logged.
     */
    void onLoadSubpackageProgressUpdate(String stage, long statusCode, long errorCode, long appId);

    /**
     * Three strings, stage, status and path, are tried in that order for the report.
     */
    void onLoadSubpackageComplete(String stage, String status, String path);

    void onInsertCalendarComplete(String result);

    void hideDownloadButtonNativeAdComplete(String adUnitId, String result);

    void onHideFloatWindowComplete(String result);

    void onErrorBannerAdComplete(String adUnitId, String result);

    void showDownloadButtonNativeAdComplete(String adUnitId, String result);

    void onDownloadProgressNativeAdComplete(String adUnitId, String result);

    void onErrorNativeAdComplete(String adUnitId, String result);

    void onLoadedNativeAdComplete(String adUnitId, String result);

    void onStatusChangedNativeAdComplete(String adUnitId, String result);

    void  onCreateNativeAdComplete(String result);

    void  onCloseBannerAdComplete(String result);

    void  onLoadedBannerAdComplete(String result);

    void  onShowFloatWindowComplete(String result);

    void  onCreateRewardedVideoAdComplete(String result);

    void  onObtainProductInfoComplete(String result);

    void  onObtainOwnedPurchasesComplete(String result);

    void  onCreatePurchaseIntentWithPriceComplete(String result);

    void  onCreatePurchaseIntentComplete(String result);

    void  onObtainOwnedPurchaseRecordComplete(String result);

    void  onConsumeOwnedPurchaseComplete(String result);

    void  onStartIapActivityComplete(String result);

    void  onHwPayComplete(String result);

    void  onHwProductPayComplete(String result);

    void  onHwGetProductDetailsComplete(String result);

    void  onHwGetOrderDetailComplete(String result);

    void  onHwGetPurchaseInfoComplete(String result);

    void  onNavigateToQuickAppComplete(String result);

    void  onHwGetUDIDComplete(String result);

    void  onHwGetOAIDComplete(String result);

    /**
     * As with every single-string callback, a result like
     * {"_cbMethod":"fail","_cbArgs":["login",-2]}, as built by GameJsCallback.fail, is reported
     * with error "-2", while one with "_cbMethod":"success" is reported with "0".
     */
    void  onGameLoginComplete(String result);

    void onGameLoginWithRealComplete(String result);

    void  onJoinRoomComplete(String result);

    void  onGetRoomComplete(String result);

    void  onUpdateRoomComplete(String result);

    void  onInitNearByComplete(String result);

    void  onDestroyNearByComplete(String result);

    void  onSendToPlayerComplete(String result);

    void  onSendToMasterComplete(String result);

    void  onNearbyRoomNotifyComplete(String result);

    void  onReceiveFromMasterComplete(String result);

    void  onDismissRoomNotifyComplete(String result);

    void  onJoinRoomNotifyComplete(String result);

    void  onUpdateRoomNotifyComplete(String result);

    void  onUpdatePlayerNotifyComplete(String result);

    void  onLeaveRoomComplete(String result);

    void  onLeaveRoomNotifyComplete(String result);

    void  onReceiveFromPlayerComplete(String result);

    /**
     * Like every void method here, a missing counterpart only logs the error and hands null back
     * to the proxy.
     */
    void  onConnectionChangedComplete(String result);

    /**
     * onQuerySubscribeSettingComplete
     */
    void onQuerySubscribeSettingComplete(String result);

    /**
     * onRequestSubscribeMessageComplete
     */
    void onRequestSubscribeMessageComplete(String result);
}
