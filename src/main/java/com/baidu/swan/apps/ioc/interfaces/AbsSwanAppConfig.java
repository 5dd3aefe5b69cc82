/*
 * Supplies default answers for the ISwanAppConfig host configuration and leaves the update and
 * reset URLs and the seven HttpRequest builders abstract for a concrete subclass. Most URL getters
 * return null. The few endpoint URLs it builds are formatted against a fixed host, and the
 * checknewmess and navigate paths are also passed through URLConfig.processCommonParams. Debug
 * state flows one way: isMobileDebugOn delegates to isDebug, so a subclass that overrides isDebug
 * also switches mobile debugging. Several hooks are empty no-ops, and the user agreement is
 * reported as already confirmed.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.baidu.searchbox.http.request.HttpRequest;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppConfig;
import com.baidu.swan.apps.config.URLConfig;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.media.audio.AudioBGPlayerParams;

import java.util.Map;

public abstract class AbsSwanAppConfig implements ISwanAppConfig {

    @Override
    public abstract String getSwanAppUpdateUrl();

    @Override
    public abstract String getSwanAppResetUrl();

    @Override
    public void showFloatView(Message msg, AudioBGPlayerParams audioBGPlayerParams) {

    }

    @Override
    public String addParams(String url) {
        return URLConfig.processCommonParams(url);
    }

    @Override
    public String getCheckNewMessUrl() {
        return URLConfig.processCommonParams(String.format("%s/ma/customer/checknewmess", URLConfig.BAIDU_HOST));
    }

    @Override
    public String getNavigateToSmartAppUrl() {
        // Unlike getCheckNewMessUrl, this passes true as a second argument to processCommonParams;
        // what that flag does is decided inside URLConfig.
        return URLConfig.processCommonParams(String.format("%s/ma/navigate", URLConfig.BAIDU_HOST), true);
    }

    @Override
    public boolean isMobileDebugOn() {
        // Delegates to isDebug, which returns false here, so mobile debugging stays off unless a
        // subclass overrides either method.
        return isDebug();
    }

    @Override
    public int getApplicationThemeWithDarkModeConfig() {
        return 1896940122;
    }

    @Override
    public void initMobstat() {

    }

    @Override
    public String getServiceAgreementUrl() {
        return String.format("%s/ma/landingpage?t=service_agreement_m", "https://ossapi.baidu.com");
    }

    @Override
    public String getPMSServerUrl() {
        return String.format("%s/pms", "https://ossapi.baidu.com");
    }

    @Override
    public String getPMSBdTLSServerUrl() {
        // The format string holds only the placeholder, so the result is the bare host with no
        // path.
        return String.format("%s", "https://ossapi.baidu.com");
    }

    @Override
    public String getZeusVersion(Context context) {
        // Returns null, as do getBuildTime, getCommitId and getAuthorizeKeyPath, unless a subclass
        // overrides them.
        return null;
    }

    @Override
    public String getBuildTime() {
        return null;
    }

    @Override
    public String getCommitId() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isReleaseConfig() {
        return false;
    }

    @Override
    public int getFadeAnimationActivityTheme() {
        return 1896940124;
    }

    @Override
    public String getAuthorizeKeyPath() {
        return null;
    }

    @Override
    public boolean isUserAgreementConfirmed() {
        // Defaults to true, so any check on agreement consent treats it as confirmed unless a
        // subclass overrides this.
        return true;
    }

    @Override
    public void updateMobstatMsg() {

    }

    @Override
    public boolean hostEnableNAView() {
        return false;
    }

    @Override
    public String getExtensionName() {
        // Reads the host name from the config object that SwanAppRuntime.getConfig returns, not
        // from this instance, so the result depends on whichever ISwanAppConfig the runtime holds.
        return SwanAppRuntime.getConfig().getHostName();
    }

    @Override
    public String getHostApiKey() {
        return null;
    }

    @Override
    public String getPrivacyAgreementUrl() {
        return null;
    }

    @Override
    public String getPlatformCouponListUrl() {
        return null;
    }

    @Override
    public String getTakeCouponsUrl() {
        return null;
    }

    @Override
    public String getUpdateBookshelfUrl() {
        return null;
    }

    @Override
    public String getInsertBookshelfUrl() {
        return null;
    }

    @Override
    public String getDeleteBookshelfUrl() {
        return null;
    }

    @Override
    public String getQueryBookshelfUrl() {
        return null;
    }

    @Override
    public String getUserCouponListUrl() {
        return null;
    }

    @Override
    public String getAppInfoDataUrl() {
        return null;
    }

    @Override
    public String getFollowStatusUrl() {
        return null;
    }

    @Override
    public String getHomeSwanLaunchRecommendUrl() {
        return null;
    }

    @Override
    public int getCurrentFontSizeLevel() {
        // Returns the constant level 2 whatever the device settings are.
        return 2;
    }

    @Override
    public String getTaskInfoUrl(Map<String, String> paramsMap) {
        // Each task URL getter ignores paramsMap and returns null.
        return null;
    }

    @Override
    public String getTaskVerifyUrl(Map<String, String> paramsMap) {
        return null;
    }

    @Override
    public String getTaskRewardUrl(Map<String, String> paramsMap) {
        return null;
    }

    @Nullable
    @Override
    public String getLaunchActivityClassName() {
        return null;
    }

    /**
     * Every request builder is abstract, so each concrete config must build its own authorize,
     * accredit, open-id, login, swan-id, session-check and open-data requests from the given
     * context and parameter map.
     */
    @Override
    public abstract HttpRequest buildAuthorizeHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildAccreditHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildGetOpenIdHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildLoginHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildGetSwanIdHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildCheckSessionHttpRequest(Context context, Map<String, String> paramsMap);

    @Override
    public abstract HttpRequest buildMaOpenDataHttpRequest(Context context, Map<String, String> paramsMap);
}
