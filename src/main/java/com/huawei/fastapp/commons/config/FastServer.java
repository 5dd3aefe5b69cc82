package com.huawei.fastapp.commons.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.commons.NameProvider;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Locale;

/**
 * <p>a static util to get the server url for fastappcenter.</p>
*/
public class FastServer {

    private static final String TAG="FastServer";

    private static final String APP_PACKAGE="com.huawei.fastapp";

    private static final String APP_CENTER_NAME="fastappcenter";

    private static final String HIANALYTICS_PACKAGE="com.huawei.cloud.hianalytics.aspg";

    private static final String AGREEMENT_PACKAGE="com.huawei.cloud.agreementservice";

    // GRS for store
    private static final String STORE_SERVICE="STORE";

    // GRS for huaweiaccount
    private static final String ACCOUNT_SERVICE="HWACCOUNT";

    // GRS for huaweiaccount gateway
    private static final String ACCOUNT_GATEWAY_SERVICE="HWACCOUNTGATEWAY";

    // GRS for fastapp share
    private static final String SHARE_SERVICE="FASTAPPSHARE";

    // GRS for a2p
    private static final String A2P_SERVICE="A2P";

    // GRS for push
    private static final String PUSH_SERVICE="PUSHSERVER";

    // GRS for root
    private static final String ROOT_SERVICE="ROOT";

    // GRS for commonapi
    @SuppressWarnings("unused")
    private static final String COMMON_API_SERVICE="COMMONAPI";

    private static final String GRS_SCHEME="grs://";

    /**
     * Set only by initGrs. Until then, fetchGrsUrl passes null, init fails and every URL comes
     * back as "".
     */
    private static Context appContext;
    private static String serviceCountry;
    private static NameProvider config;

    public static void setConfig(NameProvider config){
        FastServer.config = config;
    }

    /**
     * get the app id.
     *
     * @return app id.
     */
    @SuppressWarnings("WeakerAccess")
    private static String getAppId(){
        // Falls back to APP_PACKAGE when no config is set or its name is empty.
        String appId=config !=null ? config.getName() : null;
        return TextUtils.isEmpty(appId) ? APP_PACKAGE : appId;
    }

    /**
     * get the appcenter base url.
     *
     * @return base url for fastapp center.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getStoreBaseUrl(){
        return GRS_SCHEME+getAppId()+"/"+STORE_SERVICE+"/";
    }

    /**
     * get the url for store.
     *
     * @return url for store.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getStoreUrl() {
        return fetchGrsUrl(getAppId(), STORE_SERVICE);
    }

    /**
     * get the url for huaweiaccount.
     *
     * @return url for huaweiaccount.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getAccountUrl() {
        return fetchGrsUrl(getAppId(), ACCOUNT_SERVICE);
    }

    /**
     * get the url for huaweiaccount gateway.
     *
     * @return url for huaweiaccount gateway.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getAccountGatewayUrl() {
        return fetchGrsUrl(getAppId(), ACCOUNT_GATEWAY_SERVICE);
    }

    /**
     * get the url for fastapp share.
     *
     * @return url for fastapp share.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getShareUrl() {
        return fetchGrsUrl(getAppId(), SHARE_SERVICE);
    }

    /**
     * get the root url for hianalytics.
     *
     * @return root url for hianalytics.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getRootUrl() {
        // Uses the analytics package as app id instead of getAppId, so setConfig does not change
        // this URL.
        return fetchGrsUrl(HIANALYTICS_PACKAGE, ROOT_SERVICE);
    }

    /**
     * get the url for a2p.
     *
     * @return url for a2p.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getA2pUrl(){
        return fetchGrsUrl(getAppId(), A2P_SERVICE);
    }

    /**
     * get the url for push.
     *
     * @return url for push.
     */
    public static String getPushUrl(){
        return fetchGrsUrl(getAppId(), PUSH_SERVICE);
    }

    private static String getAppCenterName(){
        // Unlike getAppId, a config with an empty path is used as is; only a null config gives
        // APP_CENTER_NAME.
        return config!=null ? config.getPath() : APP_CENTER_NAME;
    }

    /**
     * initialization grs.
     *
     * @param ctx context.
     * @return if init success or failed .
     */
    public static boolean initGrs(Context ctx){
        return initGrs(ctx, null);
    }

    /**
     * initialization grs for the given service country.
     *
     * @param ctx context.
     * @param country service area country.
     * @return if init success or failed .
     */
    public static boolean initGrs(Context ctx, @Nullable String country){
        FastAppLog.info(TAG , "init grs url begin");
        // A null context fails before appContext is touched, so any earlier context stays.
        if(ctx == null){
            FastAppLog.info(TAG , "init failed, ctx is null.");
            return false;
        }
        // Stored even when the country lookup below fails and false is returned.
        appContext = ctx.getApplicationContext();
        serviceCountry = country;
        // An empty country falls back to the agreement country. If that is empty too, the GRS SDK
        // is not initialised.
        if(TextUtils.isEmpty(country)){
            country = AgreementUtil.INSTANCE.getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            FastAppLog.error(TAG, "get service country failed.");
            return false;
        }
        // Upper-cased with the ENGLISH locale, so "cn" becomes "CN" regardless of the device
        // locale.
        country = country.toUpperCase(Locale.ENGLISH);
        FastAppLog.info(TAG , "init grs url:" + country);
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAppName(getAppCenterName());
        baseInfo.setSerCountry(country);
        GrsApi.grsSdkInit(ctx, baseInfo);
        FastAppLog.info(TAG , "init grs url end");
        return true;
    }

    /**
     * get the url for grs.
     *
     * @param appId appId for service.
     * @param service service name.
     * @return url for service.
     */
    @SuppressWarnings("WeakerAccess")
    private static String fetchGrsUrl(String appId, String service)
    {
        FastAppLog.info(TAG,"get grs url for [" + appId + "," + service + "]");
        String urlString="";
        try
        {
            // Every URL fetch re-initialises GRS with the stored context and the country given
            // earlier to initGrs, falling back to the agreement country when none was given.
            boolean initSuccess = initGrs(appContext, serviceCountry);
            if (!initSuccess) {
                return "";
            }
            urlString=GrsApi.synGetGrsUrl(appId, service);
        }
        catch (Exception e)
        {
            // Exceptions from init or lookup are only logged, leaving urlString empty.
            FastAppLog.warn(TAG,"get grs url exception, serivce:"+e.getMessage());
        }

        // A null or empty result and any exception all return "", never null.
        if (TextUtils.isEmpty(urlString))
        {
            FastAppLog.warn(TAG,"get grs url failed, url is empty.");
            return "";
        }

        FastAppLog.info(TAG,"get grs url success:"+urlString);
        return urlString;
    }
}
