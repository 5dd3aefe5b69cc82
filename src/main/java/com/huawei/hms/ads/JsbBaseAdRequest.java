/*
 * Base for bridge request handlers that turn a JSON request string into ad request settings.
 * execute hands the work to NetworkThreadExecutor, which calls the subclass's process, and any
 * Throwable it throws is reported through the callback with code -1. Subclasses get their settings
 * from buildAdParam or buildRequestOptions; both run applyParams over the same JSON, filling
 * whichever builder is passed. applyParams also pushes brand, country and app install and
 * activation settings into the HiAd instance for the context. UNSET_INT and empty strings mark
 * absent fields, so only supplied values override the builder defaults.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.ads.data.Keyword;
import com.huawei.hms.ads.data.SearchInfo;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.JsonUtils;
import com.huawei.openalliance.ad.utils.NetworkThreadExecutor;
import com.huawei.openalliance.ad.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsbBaseAdRequest extends JsbProxy {

    /**
     * Log tag.
     */
    private static final String TAG = "JsbBaseAdRequest";

    /**
     * Marks an integer option that is absent from the request data.
     */
    private static final int UNSET_INT = -111111;

    /**
     * The action string given here is what execute reports as the action when process fails.
     */
    public JsbBaseAdRequest(String action) {
        super(action);
    }

    /**
     * process data and execute.
     *
     * @param context  context
     * @param data     raw data
     * @param callback callback
     */
    public abstract void process(Context context, String data, RemoteCallResultCallback<String> callback)
            throws JSONException;

    /**
     * convert contentBundle.
     *
     * @param contentBundle contentBundle
     * @return content bundle for request
     */
    public String convertContentBundle(String contentBundle) {
        // Returns the value unchanged by default; applyParams calls it only for a non-empty
        // mediaContent and only when filling an AdParam builder, so subclasses can rewrite it
        // there.
        return contentBundle;
    }

    @Override
    public void execute(final Context context, final String data, final RemoteCallResultCallback<String> callback) {
        // process runs on the executor's thread, so execute returns before any result exists and
        // the callback is the only way results or errors reach the caller.
        NetworkThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    process(context, data, callback);
                } catch (Throwable th) {
                    AdLog.logException(5, TAG, "executeInNetworkThread exception", th);
                    JsbProxy.notifyCallback(callback, action, -1,
                            th.getClass().getSimpleName() + ":" + th.getMessage(), true);
                }
            }
        });
    }

    /**
     * Reads every field first, then applies them to each non-null builder. The two builders do not
     * get the same set: isQueryUseEnabled and extras go only to RequestOptions, while mediaContent
     * and location go only to AdParam.
     */
    private void applyParams(Context context, String data, RequestOptions.Builder requestOptions,
                             AdParam.Builder adParam) throws JSONException {
        JSONObject dataObject = new JSONObject(data);
        Integer childProtectionTag = dataObject.optInt("childProtectionTag",
                UNSET_INT);
        Integer underAgeOfPromiseTag = dataObject.optInt("underAgeOfPromiseTag",
                UNSET_INT);
        Integer nonPersonalizedAd = dataObject.optInt("nonPersonalizedAd",
                UNSET_INT);
        Integer isQueryUseEnabled = dataObject.optInt("isQueryUseEnabled",
                UNSET_INT);
        Integer hwNonPersonalizedAd = dataObject.optInt("hwNonPersonalizedAd",
                UNSET_INT);
        Integer thirdNonPersonalizedAd = dataObject.optInt("thirdNonPersonalizedAd",
                UNSET_INT);
        String adContentClassification = dataObject.optString("adContentClassification");
        // Missing requestLocation counts as true, and unlike the other options it is always set on
        // the builder.
        Boolean requestLocationFlag = dataObject.optBoolean("requestLocation", true);
        boolean appInstalledNotify = dataObject.optBoolean("appInstalledNotify", true);
        // Zero doubles as the absent marker here, so an explicit 0 is never forwarded to HiAd.
        int appActivateStyle = dataObject.optInt("appActivateStyle", 0);
        boolean appAutoOpenForbidden = dataObject.optBoolean("appAutoOpenForbidden", false);
        String consent = dataObject.optString("consent");
        String searchTerm = dataObject.optString("searchTerm");
        String appLang = dataObject.optString("appLang");
        String appCountry = dataObject.optString("appCountry");
        final int brand = dataObject.optInt("brand", UNSET_INT);
        String belongCountry = dataObject.optString("belongCountry");
        String contentBundle = dataObject.optString("mediaContent");
        // extras arrives as a string value and is decoded separately by parseExtras.
        Map<String, Bundle> extras = parseExtras(dataObject.optString("extras"));
        App app = buildApp(dataObject.optJSONObject("app"));
        // parseLocation parses the raw data string again instead of reusing dataObject.
        Location location = parseLocation(data);
        SearchInfo searchInfo = buildSearchInfo(dataObject.optJSONObject("searchInfo"));
        if (requestOptions != null) {
            if (UNSET_INT != childProtectionTag) {
                requestOptions.setTagForChildProtection(childProtectionTag);
            }
            if (UNSET_INT != underAgeOfPromiseTag) {
                requestOptions.setTagForUnderAgeOfPromise(underAgeOfPromiseTag);
            }
            if (!TextUtils.isEmpty(adContentClassification)) {
                requestOptions.setAdContentClassification(adContentClassification);
            }
            if (UNSET_INT != isQueryUseEnabled) {
                requestOptions.setIsQueryUseEnabled(isQueryUseEnabled);
            }
            if (UNSET_INT != nonPersonalizedAd) {
                requestOptions.setNonPersonalizedAd(nonPersonalizedAd);
            }
            if (UNSET_INT != hwNonPersonalizedAd) {
                requestOptions.setHwNonPersonalizedAd(hwNonPersonalizedAd);
            }
            if (UNSET_INT != thirdNonPersonalizedAd) {
                requestOptions.setThirdNonPersonalizedAd(thirdNonPersonalizedAd);
            }
            if (!TextUtils.isEmpty(consent)) {
                requestOptions.setConsent(consent);
            }
            if (!TextUtils.isEmpty(searchTerm)) {
                requestOptions.setSearchTerm(searchTerm);
            }
            // Applied unconditionally, so a request without requestLocation still sets it to true.
            requestOptions.setRequestLocation(requestLocationFlag);
            if (app != null) {
                requestOptions.setApp(app);
            }
            if (!TextUtils.isEmpty(appLang)) {
                requestOptions.setAppLang(appLang);
            }
            if (!TextUtils.isEmpty(appCountry)) {
                requestOptions.setAppCountry(appCountry);
            }
            if (extras != null) {
                requestOptions.setExtras(extras);
            }
            if (searchInfo != null) {
                requestOptions.setSearchInfo(searchInfo);
            }
        }
        // Mirrors the RequestOptions branch apart from the fields that are specific to each
        // builder.
        if (adParam != null) {
            if (UNSET_INT != childProtectionTag) {
                adParam.setTagForChildProtection(childProtectionTag);
            }
            if (UNSET_INT != underAgeOfPromiseTag) {
                adParam.setTagForUnderAgeOfPromise(underAgeOfPromiseTag);
            }
            if (!TextUtils.isEmpty(adContentClassification)) {
                adParam.setAdContentClassification(adContentClassification);
            }
            if (UNSET_INT != nonPersonalizedAd) {
                adParam.setNonPersonalizedAd(nonPersonalizedAd);
            }
            if (UNSET_INT != hwNonPersonalizedAd) {
                adParam.setHwNonPersonalizedAd(hwNonPersonalizedAd);
            }
            if (UNSET_INT != thirdNonPersonalizedAd) {
                adParam.setThirdNonPersonalizedAd(thirdNonPersonalizedAd);
            }
            if (!TextUtils.isEmpty(consent)) {
                adParam.setConsent(consent);
            }
            if (!TextUtils.isEmpty(searchTerm)) {
                adParam.setSearchTerm(searchTerm);
            }
            adParam.setRequestLocation(requestLocationFlag);
            if (app != null) {
                adParam.setAppInfo(app);
            }
            if (!TextUtils.isEmpty(appLang)) {
                adParam.setAppLang(appLang);
            }
            if (!TextUtils.isEmpty(appCountry)) {
                adParam.setAppCountry(appCountry);
            }
            if (!TextUtils.isEmpty(contentBundle)) {
                adParam.setContentBundle(convertContentBundle(contentBundle));
            }
            if (location != null) {
                adParam.setLocation(location);
            }
            if (searchInfo != null) {
                adParam.setSearchInfo(searchInfo);
            }
        }

        // These HiAd settings are applied on every call regardless of which builder was filled.
        // appInstalledNotify and appAutoOpenForbidden are always written, defaulting to true and
        // false when the keys are absent.
        if (UNSET_INT != brand) {
            HiAd.getInstance(context).setBrand(brand);
        }
        HiAd.getInstance(context).setAppInstalledNotify(appInstalledNotify);
        if (0 != appActivateStyle) {
            HiAd.getInstance(context).setAppActivateStyle(appActivateStyle);
        }
        HiAd.getInstance(context).setAppAutoOpenForbidden(appAutoOpenForbidden);
        if (!TextUtils.isEmpty(belongCountry)) {
            HiAd.getInstance(context).setCountryCode(belongCountry);
        }
    }

    /**
     * Builds a SearchInfo from searchQry, searchChnl and comma-separated keyword and type lists,
     * or returns null when the object is null or has no usable content.
     */
    private SearchInfo buildSearchInfo(JSONObject searchInfo) {
        SearchInfo ret = null;
        if (searchInfo != null) {
            String searchQry = searchInfo.optString("searchQry");
            String searchKwsType = searchInfo.optString("searchKwsType");
            String searchKwsKw = searchInfo.optString("searchKwsKW");
            String searchChnl = searchInfo.optString("searchChnl");
            List<Keyword> keywords = new ArrayList<Keyword>();
            if (!TextUtils.isEmpty(searchKwsKw)) {
                // Keywords and types pair up by position. Example: searchKwsKW "a,,b" with
                // searchKwsType "1,x" keeps "a" with type from "1", skips the empty second
                // keyword, and gives "b" a null type because only two types exist. String.split
                // drops trailing empty entries, so "a,b," yields two keywords.
                String[] kws = searchKwsKw.split(",");
                String[] kwTypes = null;
                int kwtypesLength = 0;
                if (!TextUtils.isEmpty(searchKwsType)) {
                    kwTypes = searchKwsType.split(",");
                    kwtypesLength = !TextUtils.isEmpty(searchKwsType) ? kwTypes.length : 0;
                }
                for (int i = 0; i < kws.length; i++) {
                    if (!TextUtils.isEmpty(kws[i])) {
                        keywords.add(new Keyword(kwtypesLength >= (i + 1) ? Integer.valueOf(NumberUtils
                                .parseInt(kwTypes[i], 0)) : null, kws[i]));
                    }
                }
            }
            // The result is null unless at least one of query, keyword list or channel is
            // non-empty.
            if (!TextUtils.isEmpty(searchQry) || !keywords.isEmpty() || !TextUtils.isEmpty(searchChnl)) {
                ret = new SearchInfo(searchQry, keywords, searchChnl);
            }
        }
        return ret;
    }

    /**
     * Expects a JSON object whose values are objects of string pairs; each inner object becomes a
     * Bundle of strings under the same outer key. For example, {"k":{"a":"1"}} maps "k" to a
     * Bundle holding a="1". Returns null for empty input or when JsonUtils yields null or an empty
     * map.
     */
    private Map<String, Bundle> parseExtras(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        Map<String, Map<String, String>> extrasMap = JsonUtils.parseObject(extras, Map.class, Map.class);
        AdLog.printFormatted(TAG, "extras: %s", extras);
        if (extrasMap == null || extrasMap.size() == 0) {
            return null;
        }
        Map<String, Bundle> parsedExtras = new HashMap<String, Bundle>();
        for (Map.Entry<String, Map<String, String>> entry : extrasMap.entrySet()) {
            if (entry != null) {
                Bundle value = new Bundle();
                String key = entry.getKey();
                Map<String, String> bundleData = entry.getValue();
                for (Map.Entry<String, String> bundleEntry : bundleData.entrySet()) {
                    if (bundleEntry != null) {
                        value.putString(bundleEntry.getKey(), bundleEntry.getValue());
                    }
                }
                parsedExtras.put(key, value);
            }
        }
        return parsedExtras;
    }

    /**
     * Returns null only when name, version and pkgname are all empty; note the App constructor
     * takes package, name, version in that order.
     */
    private App buildApp(JSONObject app) {
        if (app != null) {
            String appName = app.optString("name");
            String appVer = app.optString("version");
            String appPkg = app.optString("pkgname");
            if (!TextUtils.isEmpty(appName) || !TextUtils.isEmpty(appPkg) || !TextUtils.isEmpty(appVer)) {
                return new App(appPkg, appName, appVer);
            }
        }
        return null;
    }

    /**
     * Accepts a location only when both coordinates are plain signed decimals matching the
     * pattern, such as "39.9" and "-116.4". A value like "1e5" or "12." fails the pattern and
     * drops the whole location, leaving null.
     */
    public Location parseLocation(String data) throws JSONException {
        JSONObject dataObject = new JSONObject(data);
        JSONObject location = dataObject.optJSONObject("location");
        Location parsedLocation = null;
        String latitudeStr;
        String longitudeStr;

        if (location != null) {
            latitudeStr = location.optString("latitude");
            longitudeStr = location.optString("longitude");

            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)
                    && Pattern.matches("^[-+]?[0-9]*\\.?[0-9]+$", latitudeStr)
                    && Pattern.matches("^[-+]?[0-9]*\\.?[0-9]+$", longitudeStr)) {
                parsedLocation = new Location("");
                // BigDecimal parses the already validated text before converting it to double.
                parsedLocation.setLatitude(new BigDecimal(latitudeStr).doubleValue());
                parsedLocation.setLongitude(new BigDecimal(longitudeStr).doubleValue());
            }
        }
        return parsedLocation;
    }

    /**
     * Passing null for RequestOptions makes applyParams fill only the AdParam side, though the
     * HiAd settings are still applied.
     */
    public AdParam buildAdParam(Context context, String data) throws JSONException {
        AdParam.Builder builder = new AdParam.Builder();
        applyParams(context, data, null, builder);
        return builder.build();
    }

    /**
     * Passing null for AdParam skips mediaContent and location, which only the AdParam side uses.
     */
    public RequestOptions buildRequestOptions(Context context, String data) throws JSONException {
        RequestOptions.Builder builder = new RequestOptions.Builder();
        applyParams(context, data, builder, null);
        return builder.build();
    }
}
