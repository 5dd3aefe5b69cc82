/*
 * Builds the URLs of the user agreement pages: privacy statement, terms, change detail, and
 * privacy-page variants tagged for third-party SDK, third-party sharing and personal info lists.
 * Each URL method returns an empty string for a null context and falls back to AgreementUtil's
 * effective country code when none is given. It then picks a domain through getPrivacyDomain from
 * keys in the asset fast_app_server_config.json and appends a page name and a query string. The
 * query string comes from buildQueryParams, which joins the country, the locale tag from
 * getLocaleTag and the branch id from getBranchId, unless the caller passes a ready-made one.
 * DeviceUtils3.isSpecialRegion decides both the branch id and the version code.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * helper class for generate user agreement related urls
 */
public class AgreementUrlHelper {

    /**
     * Compared case-insensitively before any region lookup, so this code always gets the ru domain
     * whatever AgreementUtils.getRegion would return for it.
     */
    public static final String RU_COUNTRY_CODE = "RU";

    /**
     * Tag for the error logs written when a URL method receives a null context.
     */
    public static final String LOG_TAG = "FetchAgreementHelper";

    /**
     * Appended to the domain by the privacy statement URL and by all three tagged list URLs.
     */
    public static final String PRIVACY_PAGE_NAME = "privacy-statement.htm";

    public static final String TERMS_PAGE_NAME = "terms.htm";

    public static final String CHANGE_PAGE_NAME = "change.htm";

    public static final String ENGINE_ID = "fast-app-engine";

    /**
     * Each tag starts with & because it is appended after the buildQueryParams output, which
     * already opens with ?.
     */
    public static final String TAG_3RD_SDK = "&contenttag=3rdsdk";

    public static final String TAG_3RD_SHARE = "&contenttag=3rdshare";

    public static final String TAG_DI = "&contenttag=di";

    /**
     * Sent as the branchid query parameter: 3 in the special region, 0 elsewhere.
     */
    public static final int BRANCH_ID_ENABLED_VALUE = 3;

    public static final int BRANCH_ID_DEFAULT = 0;

    /**
     * getVersionCode returns this older code in the special region and the newer one elsewhere.
     */
    public static final long OLD_VERSION_CODE = 20190722L;

    public static final long NEW_VERSION_CODE = 20201118L;

    /**
     * get domain for privacy, terms and change pages, chosen by the region of the country
     */
    public static String getPrivacyDomain(Context applicationContext, String country) {
        // Russia is checked first; other codes go through the region lookup, and any region other
        // than Hongkong or Europe falls through to the cn domain.
        if (RU_COUNTRY_CODE.equalsIgnoreCase(country)) {
            return AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json", "ruPrivacyDomain");
        }

        String region = AgreementUtils.getRegion(country);
        if ("Hongkong".equalsIgnoreCase(region)) {
            return AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json",
                    "asiaPrivacyDomain");
        } else if ("Europe".equalsIgnoreCase(region)) {
            return AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json",
                    "euPrivacyDomain");
        }

        return AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json",
                "cnPrivacyDomain");
    }

    /**
     * get all supported privacy domains
     */
    public static String[] getAllPrivacyDomains(Context applicationContext) {
        // Returns the four domains in the fixed order cn, asia, eu, ru, with one config lookup per
        // key.
        return new String[] {
                AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json", "cnPrivacyDomain"),
                AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json", "asiaPrivacyDomain"),
                AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json", "euPrivacyDomain"),
                AssetReader.getConfigValue(applicationContext, "fast_app_server_config.json", "ruPrivacyDomain")
        };
    }

    /**
     * get branch id for agreement txt
     *
     * @return 3 for the special region, else 0
     */
    public static int getBranchId() {
        return DeviceUtils3.isSpecialRegion() ? BRANCH_ID_ENABLED_VALUE : BRANCH_ID_DEFAULT;
    }

    /**
     * get system locale tag in the form language_country or language_script_country, e.g. en_US
     *
     * empty language and country fall back to en and US
     */
    public static String getLocaleTag(Context applicationContext) {
        new StringBuilder().append("privacy_above:")
                .append(applicationContext.getResources().getString(R.string.privacy_above));

        String lang = applicationContext.getResources().getConfiguration().locale.getLanguage();
        String script = applicationContext.getResources().getConfiguration().locale.getScript();
        String country = applicationContext.getResources().getConfiguration().locale.getCountry();
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.ENGLISH.getLanguage();
        }

        if (TextUtils.isEmpty(country)) {
            country = Locale.US.getCountry();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(lang)
                .append("_");
        // The script is added only when present: zh with script Hans and country CN gives
        // zh_Hans_CN, while en with country GB gives en_GB.
        if (!TextUtils.isEmpty(script)) {
            sb.append(script)
                    .append("_");
        }
        sb.append(country);
        return sb.toString();
    }

    /**
     * get query params
     */
    public static String buildQueryParams(Context applicationContext, String country) {
        // Produces a string that starts with ?, for example
        // ?country=CN&language=zh_Hans_CN&branchid=0; the values are appended without URL
        // encoding.
        StringBuilder sb = new StringBuilder();
        sb.append("?country=").append(country).append("&language=");

        String localeTag = getLocaleTag(applicationContext);
        sb.append(localeTag);

        String branchId = String.valueOf(getBranchId());
        sb.append("&branchid=").append(branchId);
        return sb.toString();
    }

    /**
     * get privacy statement url; given query params replace the default ones
     */
    public static String getPrivacyStatementUrl(Context applicationContext, final String countryCode,
            final String country) {
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getPrivacyStatementUrl error: context null");
            return "";
        }
        // An empty or null countryCode is replaced by the effective code, which then drives both
        // the domain choice and the country query value.
        String realCountryCode = countryCode;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        // The domain is read through the application context, and the page name is appended with
        // no separator between them.
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        sb.append(domain).append(PRIVACY_PAGE_NAME);
        // Despite its name, a non-empty country argument becomes the whole query string in place
        // of the buildQueryParams output, appended as-is right after the page name.
        String queryParams = TextUtils.isEmpty(country) ? buildQueryParams(applicationContext, realCountryCode)
                : country;
        sb.append(queryParams);
        return sb.toString();
    }

    /**
     * get terms url
     */
    public static String getTermsUrl(Context applicationContext, final String countryCode, final String country) {
        // Same flow as getPrivacyStatementUrl; only the page differs, and an empty result signals
        // a null context.
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getTermsUrl error: context null");
            return "";
        }
        String realCountryCode = countryCode;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        sb.append(domain).append(TERMS_PAGE_NAME);
        String queryParams = TextUtils.isEmpty(country) ? buildQueryParams(applicationContext, realCountryCode)
                : country;
        sb.append(queryParams);
        return sb.toString();
    }

    /**
     * get change detail url
     */
    public static String getChangeDetailUrl(Context applicationContext, final String countryCode,
            final String country) {
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getChangeDetailUrl error: context null");
            return "";
        }

        String realCountryCode = countryCode;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        // As with the other pages, a non-empty country argument replaces the built query string
        // entirely.
        sb.append(domain).append(CHANGE_PAGE_NAME);
        String queryParams = TextUtils.isEmpty(country) ? buildQueryParams(applicationContext, realCountryCode)
                : country;
        sb.append(queryParams);
        return sb.toString();
    }

    /**
     * 获取第三方SDK列表的URL 地址与privacy地址相同
     */
    public static String getThirdPartySdkListUrl(Context applicationContext, String countryCode) {
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getThirdPartySdkListUrl error: context null");
            return "";
        }

        String realCountryCode = countryCode;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        sb.append(domain).append(PRIVACY_PAGE_NAME);
        // Unlike the three pages above, no caller-supplied query string is accepted: the built
        // params are always used and the tag goes last, e.g. ...&branchid=0&contenttag=3rdsdk.
        String queryParams = buildQueryParams(applicationContext, realCountryCode);
        sb.append(queryParams).append(TAG_3RD_SDK);
        return sb.toString();
    }

    /**
     * 获取第三方共享信息清单的URL 地址与privacy地址相同
     */
    public static String getThirdPartyShareInfoListUrl(Context applicationContext, String countryCode) {
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getThirdPartyShareInfoListUrl error: context null");
            return "";
        }

        String realCountryCode = countryCode;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        sb.append(domain).append(PRIVACY_PAGE_NAME);
        String queryParams = buildQueryParams(applicationContext, realCountryCode);
        // Same as the SDK list URL, except for the 3rdshare content tag.
        sb.append(queryParams).append(TAG_3RD_SHARE);
        return sb.toString();
    }

    /**
     * 获取应用、服务个人信息获取清单的URL
     */
    public static String getPersonalInfoListUrl(final Context applicationContext, final String country) {
        if (applicationContext == null) {
            FastLogUtils.eF(LOG_TAG, "getPersonalInfoListUrl error: context null");
            return "";
        }

        // Here the parameter named country is the country code used for the domain and for the
        // country query value, not a query string as in getPrivacyStatementUrl.
        String realCountryCode = country;
        if (TextUtils.isEmpty(realCountryCode)) {
            realCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        }
        String domain = getPrivacyDomain(applicationContext.getApplicationContext(), realCountryCode);

        StringBuilder sb = new StringBuilder();
        sb.append(domain).append(PRIVACY_PAGE_NAME);
        String queryParams = buildQueryParams(applicationContext, realCountryCode);
        sb.append(queryParams).append(TAG_DI);
        return sb.toString();
    }

    /**
     * agreement version code, depending on the special region
     */
    public static long getVersionCode() {
        // This is the reverse of getBranchId: the special region gets the enabled branch id but
        // the older version code.
        return DeviceUtils3.isSpecialRegion() ? OLD_VERSION_CODE : NEW_VERSION_CODE;
    }

}
