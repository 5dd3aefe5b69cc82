/*
 * Works out the delivery country code on a background task, trying local device sources first and
 * asking the app store through an injected invoker only when none of them points to China. The
 * default Locale's country is checked first, then the ro.product.locale.region property, then the
 * ro.product.locale property when the region is empty; a CN match returns CN with a flag naming
 * the source. Otherwise the store receives a country guess, an ICU-style locale string and the
 * network MCC and MNC. Local CN results and successful store answers are cached in the instance
 * and reused. Failures return an empty country with a reason flag and are not cached, so later
 * calls retry.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDeliveryRegion;
import com.huawei.appgallery.devicekit.api.IInvokerParams;
import com.huawei.appgallery.devicekit.api.IStoreInvoker;
import com.huawei.appgallery.devicekit.api.InvokerResult;
import com.huawei.appgallery.devicekit.api.Region;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区信息工具类，获取发货国家码.
 */
@ApiDefine(uri = IDeliveryRegion.class)
public class DeliveryRegion implements IDeliveryRegion {

    private static final String TAG = "DeliveryRegion";

    private static final String DEFAULT_LANGUAGE = "en";

    private static final String DEFAULT_SCRIPT = "";

    private static final String DEFAULT_COUNTRY = "US";

    private static final String VERSION = "9.0.1";

    private static final String COUNTRY_CN = "CN";

    /**
     * Set through setStoreInvoker; while it is null, store lookups return NULL_INVOKER.
     */
    private IStoreInvoker mInvoker;

    /**
     * Holds only successful results: CN from a local check, or a store answer with RTNCODE_OK and
     * a non-empty country.
     */
    private Region mCacheRegion;

    /**
     * 设置远端调用器.
     *
     * @param invoker 远端调用器
     */
    @Override
    public void setStoreInvoker(IStoreInvoker invoker) {
        // Rejecting null means a set invoker can never be cleared back to null through this
        // method.
        if (invoker == null) {
            throw new NullPointerException("invoker must not be null.");
        }
        mInvoker = invoker;
    }

    /**
     * 获取国家码.
     *
     * @param context ctx
     * @return 国家码的task
     */
    @Override
    public Task<Region> getDeliveryRegion(final Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        // The lookup reads system properties and may make a blocking remote call, so it runs
        // through Tasks.callInBackground and the returned Task completes with the Region.
        return Tasks.callInBackground(new Callable<Region>() {
            @Override
            public Region call() {
                Region region = getDeliveryRegionImpl(context);
                DeviceKitLog.LOG.i(TAG, "Delivery region, flag: " + region.getFlag()
                        + ", region: " + region.getCountry());
                return region;
            }
        });
    }

    @NonNull
    private Region getDeliveryRegionImpl(@NonNull Context context) {
        // A cached Region short-circuits every later call, so the first success fixes the answer
        // for this instance.
        if (mCacheRegion != null) {
            return mCacheRegion;
        }
        String settingsCountry = getSettingsCountry();
        // isChina ignores case, so a locale country of "cn" also yields CN.
        if (isChina(settingsCountry)) {
            mCacheRegion = new Region(COUNTRY_CN, Region.SETTINGS_COUNTRY);
            return mCacheRegion;
        }
        String region = getRegion();
        if (isChina(region)) {
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_REGION);
            return mCacheRegion;
        }
        // Used only when the region property is empty: the upper-cased ro.product.locale is tested
        // by substring, e.g. "zh-cn" becomes "ZH-CN", which contains CN.
        if (TextUtils.isEmpty(region) && toUpperCase(getLocale()).contains(COUNTRY_CN)) {
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_COUNTRY);
            return mCacheRegion;
        }
        return getRegionFromStore(context);
    }

    @NonNull
    private Region getRegionFromStore(@NonNull Context context) {
        // Each failure below returns a new Region and leaves mCacheRegion null, so the next call
        // tries again.
        if (mInvoker == null) {
            return new Region("", Region.NULL_INVOKER);
        }
        if (!hasActiveNetwork(context)) {
            return new Region("", Region.NO_NETWORK);
        }
        // Country sent to the store is the region property or, when that is empty, the tail of
        // ro.product.locale after its last separator, e.g. "en-GB" gives "GB".
        String region = getRegion();
        if (TextUtils.isEmpty(region)) {
            region = getRegion(getLocale());
        }
        IInvokerParams invokerParams = new InvokerParams.Builder()
                .setDeliverCountry(region)
                .setLocale(getSettingsLocale(Locale.getDefault()))
                .setMcc(HwSim.getNetworkMcc())
                .setMnc(HwSim.getNetworkMnc())
                .setVersion(VERSION).build();
        return getRegionFromStore(invokerParams);
    }

    @NonNull
    private Region getRegionFromStore(@NonNull IInvokerParams invokerParams) {
        InvokerResult result;
        // Any exception from the invoker, or from parsing other than JSONException, maps to
        // EXCEPTION_INVOKER.
        try {
            String response = mInvoker.invoker(invokerParams);
            result = parseResponse(response);
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "Exception when calling 'invoker'.");
            return new Region("", Region.EXCEPTION_INVOKER);
        }
        // Null here means the invoker returned null or its JSON could not be parsed.
        if (result == null) {
            DeviceKitLog.LOG.e(TAG, "Null-result when calling 'invoker'.");
            return new Region("", Region.NULL_RESULT);
        }
        DeviceKitLog.LOG.i(TAG, "Response of 'client.https.getDeliverCountry', rtnCode: "
                + result.getRtnCode()
                + ", : " + result.getDeliverCountry());
        // Both conditions are needed to cache: an OK code with an empty country still ends as
        // STORE_FAILURE.
        if (result.getRtnCode() == InvokerResult.RTNCODE_OK && !TextUtils.isEmpty(result.getDeliverCountry())) {
            mCacheRegion = new Region(result.getDeliverCountry(), Region.STORE_OK);
            return mCacheRegion;
        }
        return new Region("", Region.STORE_FAILURE);
    }

    /**
     * 解析应用商店的远端返回值.
     *
     * @param responseJson JSON格式返回值
     * @return 远端调用结果
     */
    @Nullable
    private InvokerResult parseResponse(@Nullable String responseJson) {
        if (responseJson != null) {
            try {
                JSONObject resultObj = new JSONObject(responseJson);
                // getInt throws when rtnCode is missing or not numeric, so the result is null;
                // optString yields an empty string when deliverCountry is absent.
                int rtnCode = resultObj.getInt("rtnCode");
                String deliverCountry = resultObj.optString("deliverCountry");
                return new InvokerResult(rtnCode, deliverCountry);
            } catch (JSONException ex) {
                DeviceKitLog.LOG.e(TAG, "JSONException when parsing response.");
            }
        }
        return null;
    }

    @NonNull
    private static String getSettingsCountry() {
        final Locale locale = Locale.getDefault();
        if (locale != null) {
            // An empty country from the Locale passes through as an empty string and simply fails
            // the CN check.
            return toNonNull(locale.getCountry());
        }
        return "";
    }

    @NonNull
    private static String getRegion() {
        // A missing property is read as an empty string.
        return toNonNull(HwSystemProperties.get("ro.product.locale.region", ""));
    }

    @NonNull
    private static String getLocale() {
        return toNonNull(HwSystemProperties.get("ro.product.locale", ""));
    }

    /**
     * 判断是否国内国家码.
     */
    private static boolean isChina(@Nullable String country) {
        return COUNTRY_CN.equalsIgnoreCase(country);
    }

    /**
     * ICU的local builder方法
     */
    @NonNull
    private static String assembleICULocale(String language, String script, String country) {
        // Joins with underscores only when both language and country are non-empty: ("zh", "Hans",
        // "CN") gives "zh_Hans_CN" and ("en", "", "US") gives "en_US"; otherwise the language is
        // returned alone.
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            language = TextUtils.isEmpty(script) ? language + "_" + country : language + "_" + script + "_" + country;
        }
        return language;
    }

    /**
     * 非空string.
     */
    @NonNull
    private static String toNonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    @NonNull
    private static String toUpperCase(@Nullable String value) {
        return value == null ? "" : value.toUpperCase(Locale.US);
    }

    private static boolean hasActiveNetwork(@NonNull Context context) {
        // With no ConnectivityManager available, the device is treated as having no network.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            boolean isActive = false;
            try {
                NetworkInfo info = connMgr.getActiveNetworkInfo();
                isActive = info != null && info.isConnected();
            } catch (SecurityException e) {
                isActive = false;
            }
            return isActive;
        }
        return false;
    }

    /**
     * 非空ICU local.
     */
    @NonNull
    private static String getSettingsLocale(@Nullable Locale locale) {
        String language;
        String script;
        String country;
        // A null locale takes the defaults en and US; below, each empty part falls back to its
        // default as well, so language and country are always filled.
        if (locale != null) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        } else {
            language = DEFAULT_LANGUAGE;
            script = DEFAULT_SCRIPT;
            country = DEFAULT_COUNTRY;
        }
        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE;
        }
        if (TextUtils.isEmpty(script)) {
            script = DEFAULT_SCRIPT;
        }
        if (TextUtils.isEmpty(country)) {
            country = DEFAULT_COUNTRY;
        }
        return assembleICULocale(language, script, country);
    }

    @NonNull
    private static String getRegion(@NonNull String locale) {
        String region = locale;
        // The last '-' is preferred and '_' is tried only when there is none, e.g. "zh_CN" gives
        // "CN"; without either separator the whole string is returned, so "fr" stays "fr".
        int index = region.lastIndexOf("-");
        if (index == -1) {
            index = region.lastIndexOf("_");
        }
        if (index != -1) {
            region = SafeString.substring(region, index + 1);
        }
        return region;
    }
}
