// Stand-in for the swan SDK's host configuration contract (outside code): what AbsSwanAppConfig and its callers use.
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;
import android.os.Message;

import com.baidu.searchbox.http.request.HttpRequest;
import com.baidu.swan.apps.media.audio.AudioBGPlayerParams;

import java.util.Map;

public interface ISwanAppConfig {
    String getSwanAppUpdateUrl();

    String getSwanAppResetUrl();

    void showFloatView(Message msg, AudioBGPlayerParams audioBGPlayerParams);

    String addParams(String url);

    String getCheckNewMessUrl();

    String getNavigateToSmartAppUrl();

    boolean isMobileDebugOn();

    int getApplicationThemeWithDarkModeConfig();

    void initMobstat();

    String getServiceAgreementUrl();

    String getPMSServerUrl();

    String getPMSBdTLSServerUrl();

    String getZeusVersion(Context context);

    String getBuildTime();

    String getCommitId();

    boolean isDebug();

    boolean isReleaseConfig();

    int getFadeAnimationActivityTheme();

    String getAuthorizeKeyPath();

    boolean isUserAgreementConfirmed();

    void updateMobstatMsg();

    boolean hostEnableNAView();

    String getExtensionName();

    String getHostApiKey();

    String getPrivacyAgreementUrl();

    String getPlatformCouponListUrl();

    String getTakeCouponsUrl();

    String getUpdateBookshelfUrl();

    String getInsertBookshelfUrl();

    String getDeleteBookshelfUrl();

    String getQueryBookshelfUrl();

    String getUserCouponListUrl();

    String getAppInfoDataUrl();

    String getFollowStatusUrl();

    String getHomeSwanLaunchRecommendUrl();

    int getCurrentFontSizeLevel();

    String getTaskInfoUrl(Map<String, String> paramsMap);

    String getTaskVerifyUrl(Map<String, String> paramsMap);

    String getTaskRewardUrl(Map<String, String> paramsMap);

    String getLaunchActivityClassName();

    HttpRequest buildAuthorizeHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildAccreditHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildGetOpenIdHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildLoginHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildGetSwanIdHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildCheckSessionHttpRequest(Context context, Map<String, String> paramsMap);

    HttpRequest buildMaOpenDataHttpRequest(Context context, Map<String, String> paramsMap);

    /** How many swan processes the host keeps (the P0..Pn containers). */
    default int getSwanAppProcessQuantity() {
        return 5;
    }

    default boolean needMoveHostTaskToFrontWhenBack() {
        return true;
    }
}
