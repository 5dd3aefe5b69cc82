/*
 * Maps the device's default locale to one of a fixed set of lowercase language-region codes, or
 * returns an empty string when no code applies. getLocalLanguage reads the default Locale and
 * builds an underscore-joined tag, filling in a language and country when they are missing.
 * getLanguage turns that tag into lowercase with hyphens and looks it up in a JSON table. It tries
 * the full tag first and then the tag cut back to its last hyphen. The table has both exact region
 * keys and per-language keys ending in a hyphen, so an exact region entry wins over the language
 * default.
 */
package com.huawei.appgallery.agreementimpl.oobe.helper;

import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;

import org.json.JSONObject;

public class PrivacyLanguageHelper {

    public static final String TAG = "PrivacyLanguageHelper";

    /**
     * Keys are lowercase hyphenated tags of two kinds: full tags such as "en-au" or "zh-hant-mo"
     * match a whole normalized locale, and keys ending in "-" such as "fr-" or "sr-latn-" catch a
     * language (and script) with any region that has no entry of its own. Values are the codes
     * getLanguage returns, and many keys share one, e.g. most English regions resolve to either
     * "en-gb" or "en-us".
     */
    public static final String LANGUAGE_JSON_MAP = "{" +
            "\"en-\":\"en-us\"," +
            "\"es-\":\"es-es\"," +
            "\"ko-\":\"ko-kr\"," +
            "\"my-\":\"my-zg\"," +
            "\"pt-\":\"pt-pt\"," +
            "\"zh-hans-\":\"zh-cn\"," +
            "\"zh-hant-\":\"zh-tw\"," +
            "\"zh-hans-sg\":\"zh-cn\"," +
            "\"zh-hans-mo\":\"zh-cn\"," +
            "\"zh-hans-hk\":\"zh-cn\"," +
            "\"zh-hans-cn\":\"zh-cn\"," +
            "\"zh-hant-mo\":\"zh-hk\"," +
            "\"zh-hant-hk\":\"zh-hk\"," +
            "\"zh-hant-tw\":\"zh-tw\"," +
            "\"am-\":\"am-et\"," +
            "\"ar-\":\"ar-eg\"," +
            "\"as-\":\"as-in\"," +
            "\"az-\":\"az-az\"," +
            "\"be-\":\"be-by\"," +
            "\"bg-\":\"bg-bg\"," +
            "\"bn-\":\"bn-bd\"," +
            "\"bo-\":\"bo-cn\"," +
            "\"bs-\":\"bs-ba\"," +
            "\"ca-\":\"ca-es\"," +
            "\"cs-\":\"cs-cz\"," +
            "\"da-\":\"da-dk\"," +
            "\"de-\":\"de-de\"," +
            "\"el-\":\"el-gr\"," +
            "\"en-ws\":\"en-gb\"," +
            "\"en-vg\":\"en-gb\"," +
            "\"en-vc\":\"en-gb\"," +
            "\"en-tv\":\"en-gb\"," +
            "\"en-tt\":\"en-gb\"," +
            "\"en-tk\":\"en-gb\"," +
            "\"en-tc\":\"en-gb\"," +
            "\"en-sz\":\"en-gb\"," +
            "\"en-sx\":\"en-gb\"," +
            "\"en-ss\":\"en-gb\"," +
            "\"en-sl\":\"en-gb\"," +
            "\"en-sh\":\"en-gb\"," +
            "\"en-sg\":\"en-gb\"," +
            "\"en-sd\":\"en-gb\"," +
            "\"en-sc\":\"en-gb\"," +
            "\"en-sb\":\"en-gb\"," +
            "\"en-pw\":\"en-gb\"," +
            "\"en-pn\":\"en-gb\"," +
            "\"en-pk\":\"en-gb\"," +
            "\"en-pg\":\"en-gb\"," +
            "\"en-nz\":\"en-gb\"," +
            "\"en-nu\":\"en-gb\"," +
            "\"en-nr\":\"en-gb\"," +
            "\"en-nf\":\"en-gb\"," +
            "\"en-my\":\"en-gb\"," +
            "\"en-mt\":\"en-gb\"," +
            "\"en-ms\":\"en-gb\"," +
            "\"en-mo\":\"en-gb\"," +
            "\"en-ls\":\"en-gb\"," +
            "\"en-lr\":\"en-gb\"," +
            "\"en-lc\":\"en-gb\"," +
            "\"en-ky\":\"en-gb\"," +
            "\"en-kn\":\"en-gb\"," +
            "\"en-ki\":\"en-gb\"," +
            "\"en-je\":\"en-gb\"," +
            "\"en-io\":\"en-gb\"," +
            "\"en-in\":\"en-gb\"," +
            "\"en-im\":\"en-gb\"," +
            "\"en-ie\":\"en-gb\"," +
            "\"en-hk\":\"en-gb\"," +
            "\"en-gy\":\"en-gb\"," +
            "\"en-gi\":\"en-gb\"," +
            "\"en-gg\":\"en-gb\"," +
            "\"en-gd\":\"en-gb\"," +
            "\"en-gb\":\"en-gb\"," +
            "\"en-fm\":\"en-gb\"," +
            "\"en-fk\":\"en-gb\"," +
            "\"en-er\":\"en-gb\"," +
            "\"en-dg\":\"en-gb\"," +
            "\"en-cx\":\"en-gb\"," +
            "\"en-ck\":\"en-gb\"," +
            "\"en-cc\":\"en-gb\"," +
            "\"en-bz\":\"en-gb\"," +
            "\"en-bs\":\"en-gb\"," +
            "\"en-bm\":\"en-gb\"," +
            "\"en-be\":\"en-gb\"," +
            "\"en-bb\":\"en-gb\"," +
            "\"en-au\":\"en-gb\"," +
            "\"en-ai\":\"en-gb\"," +
            "\"en-ag\":\"en-gb\"," +
            "\"en-zw\":\"en-us\"," +
            "\"en-zm\":\"en-us\"," +
            "\"en-za\":\"en-us\"," +
            "\"en-xa\":\"en-us\"," +
            "\"en-vu\":\"en-us\"," +
            "\"en-vi\":\"en-us\"," +
            "\"en-us\":\"en-us\"," +
            "\"en-um\":\"en-us\"," +
            "\"en-ug\":\"en-us\"," +
            "\"en-tz\":\"en-us\"," +
            "\"en-to\":\"en-us\"," +
            "\"en-si\":\"en-us\"," +
            "\"en-se\":\"en-us\"," +
            "\"en-rw\":\"en-us\"," +
            "\"en-pr\":\"en-us\"," +
            "\"en-ph\":\"en-us\"," +
            "\"en-nl\":\"en-us\"," +
            "\"en-ng\":\"en-us\"," +
            "\"en-na\":\"en-us\"," +
            "\"en-mw\":\"en-us\"," +
            "\"en-mu\":\"en-us\"," +
            "\"en-mp\":\"en-us\"," +
            "\"en-mh\":\"en-us\"," +
            "\"en-mg\":\"en-us\"," +
            "\"en-ke\":\"en-us\"," +
            "\"en-jm\":\"en-us\"," +
            "\"en-il\":\"en-us\"," +
            "\"en-gu\":\"en-us\"," +
            "\"en-gm\":\"en-us\"," +
            "\"en-gh\":\"en-us\"," +
            "\"en-fj\":\"en-us\"," +
            "\"en-fi\":\"en-us\"," +
            "\"en-dm\":\"en-us\"," +
            "\"en-dk\":\"en-us\"," +
            "\"en-de\":\"en-us\"," +
            "\"en-cy\":\"en-us\"," +
            "\"en-cm\":\"en-us\"," +
            "\"en-ch\":\"en-us\"," +
            "\"en-ca\":\"en-us\"," +
            "\"en-bw\":\"en-us\"," +
            "\"en-bi\":\"en-us\"," +
            "\"en-at\":\"en-us\"," +
            "\"en-as\":\"en-us\"," +
            "\"es-ph\":\"es-es\"," +
            "\"es-ic\":\"es-es\"," +
            "\"es-gq\":\"es-es\"," +
            "\"es-es\":\"es-es\"," +
            "\"es-ea\":\"es-es\"," +
            "\"es-ve\":\"es-us\"," +
            "\"es-uy\":\"es-us\"," +
            "\"es-us\":\"es-us\"," +
            "\"es-sv\":\"es-us\"," +
            "\"es-py\":\"es-us\"," +
            "\"es-pr\":\"es-us\"," +
            "\"es-pe\":\"es-us\"," +
            "\"es-pa\":\"es-us\"," +
            "\"es-ni\":\"es-us\"," +
            "\"es-mx\":\"es-us\"," +
            "\"es-hn\":\"es-us\"," +
            "\"es-gt\":\"es-us\"," +
            "\"es-ec\":\"es-us\"," +
            "\"es-do\":\"es-us\"," +
            "\"es-cu\":\"es-us\"," +
            "\"es-cr\":\"es-us\"," +
            "\"es-co\":\"es-us\"," +
            "\"es-cl\":\"es-us\"," +
            "\"es-bo\":\"es-us\"," +
            "\"es-ar\":\"es-us\"," +
            "\"et-\":\"et-ee\"," +
            "\"eu-\":\"eu-es\"," +
            "\"fa-\":\"fa-ir\"," +
            "\"fi-\":\"fi-fi\"," +
            "\"fr-\":\"fr-fr\"," +
            "\"gl-\":\"gl-es\"," +
            "\"gu-\":\"gu-in\"," +
            "\"hi-\":\"hi-in\"," +
            "\"hr-\":\"hr-hr\"," +
            "\"hu-\":\"hu-hu\"," +
            "\"hy-\":\"hy-am\"," +
            "\"in-\":\"in-id\"," +
            "\"is-\":\"is-is\"," +
            "\"it-\":\"it-it\"," +
            "\"iw-\":\"iw-il\"," +
            "\"ja-\":\"ja-jp\"," +
            "\"jv-\":\"jv-id\"," +
            "\"ka-\":\"ka-ge\"," +
            "\"kk-\":\"kk-kz\"," +
            "\"km-\":\"km-kh\"," +
            "\"kn-\":\"kn-in\"," +
            "\"ko-kp\":\"ko-kp\"," +
            "\"ko-kr\":\"ko-kr\"," +
            "\"ky-\":\"ky-kg\"," +
            "\"lo-\":\"lo-la\"," +
            "\"lt-\":\"lt-lt\"," +
            "\"lv-\":\"lv-lv\"," +
            "\"mai-\":\"mai-in\"," +
            "\"mi-\":\"mi-nz\"," +
            "\"mk-\":\"mk-mk\"," +
            "\"ml-\":\"ml-in\"," +
            "\"mn-\":\"mn-mn\"," +
            "\"mr-\":\"mr-in\"," +
            "\"ms-\":\"ms-my\"," +
            "\"my-mm\":\"my-mm\"," +
            "\"my-zg\":\"my-zg\"," +
            "\"nb-\":\"nb-no\"," +
            "\"ne-\":\"ne-np\"," +
            "\"nl-\":\"nl-nl\"," +
            "\"or-\":\"or-in\"," +
            "\"pa-\":\"pa-in\"," +
            "\"pl-\":\"pl-pl\"," +
            "\"pl-pl\":\"pl-pl\"," +
            "\"pt-br\":\"pt-br\"," +
            "\"pt-tl\":\"pt-pt\"," +
            "\"pt-st\":\"pt-pt\"," +
            "\"pt-pt\":\"pt-pt\"," +
            "\"pt-mz\":\"pt-pt\"," +
            "\"pt-mo\":\"pt-pt\"," +
            "\"pt-gw\":\"pt-pt\"," +
            "\"pt-cv\":\"pt-pt\"," +
            "\"pt-ao\":\"pt-pt\"," +
            "\"ro-\":\"ro-ro\"," +
            "\"ru-\":\"ru-ru\"," +
            "\"si-\":\"si-lk\"," +
            "\"sk-\":\"sk-sk\"," +
            "\"sl-\":\"sl-si\"," +
            "\"sq-\":\"sq-al\"," +
            "\"sr-\":\"sr-rs\"," +
            "\"sr-latn-\":\"sr-rs\"," +
            "\"sv-\":\"sv-se\"," +
            "\"sw-\":\"sw-tz\"," +
            "\"ta-\":\"ta-in\"," +
            "\"te-\":\"te-in\"," +
            "\"th-\":\"th-th\"," +
            "\"tl-\":\"tl-ph\"," +
            "\"tr-\":\"tr-tr\"," +
            "\"ug-\":\"ug-cn\"," +
            "\"uk-\":\"uk-ua\"," +
            "\"ur-\":\"ur-pk\"," +
            "\"uz-\":\"uz-uz\"," +
            "\"vi-\":\"vi-vn\"," +
            "\"fil-\":\"tl-ph\"," +
            "\"he-\":\"iw-il\"," +
            "\"id-\":\"in-id\"," +
            "\"zh-\":\"zh-cn\"," +
            "\"zh-tw\":\"zh-tw\"," +
            "\"zh-hk\":\"zh-hk\"," +
            "\"my-qaag-\":\"my-zg\"," +
            "\"en-qaag-\":\"en-gb\"," +
            "\"fi-ph\":\"tl-ph\"" +
            "}";

    /**
     * Returns "" when the tag is empty, when neither lookup finds a key, or when parsing or
     * reading the table throws. Only two keys are tried, e.g. "uz-cyrl-uz" checks "uz-cyrl-uz" and
     * then "uz-cyrl-", and stops there without trying "uz-".
     */
    public static String getLanguage() {
        String localLanguageLocale = getLocalLanguage();
        if (TextUtils.isEmpty(localLanguageLocale)) {
            return "";
        }
        try {
            // Puts the tag into the table's key form, e.g. "zh_Hans_CN" becomes "zh-hans-cn".
            // Locale.ENGLISH keeps the lowercasing independent of the device's own case rules,
            // such as the Turkish dotted and dotless i.
            localLanguageLocale = localLanguageLocale.toLowerCase(Locale.ENGLISH).replaceAll("_", "-");
            // The table is parsed again on every call. A JSONException from here or from getString
            // is caught below and ends in "".
            JSONObject jsonObject = new JSONObject(LANGUAGE_JSON_MAP);
            // The exact match is checked first so region-specific entries take precedence. For
            // example, "en-au" returns "en-gb", while the bare "en-" entry would have given
            // "en-us".
            if (jsonObject.has(localLanguageLocale)) {
                return jsonObject.getString(localLanguageLocale);
            }
            // If the tag has no hyphen, the fallback lookup uses the whole tag again.
            String tempLanguage = localLanguageLocale;
            if (localLanguageLocale.contains("-")) {
                // Only the last segment is dropped: "fr-ca" becomes "fr-", and "zh-hant-sg"
                // becomes "zh-hant-", which maps to "zh-tw".
                int lastIndexOfLine = localLanguageLocale.lastIndexOf("-");
                // 找子标签的
                tempLanguage = SafeString.substring(localLanguageLocale, 0, lastIndexOfLine + 1);
            }
            // Logs the fallback key at debug level so a failed lookup can be traced.
            AgreementLog.LOG.d(TAG, "check sub:" + tempLanguage);
            // This only succeeds when the table has a hyphen-terminated entry for the language or
            // language-script prefix. "de-ch" resolves through "de-" to "de-de", while an unlisted
            // language such as "xx-yy" finds nothing and falls through to "".
            if (jsonObject.has(tempLanguage)) {
                return jsonObject.getString(tempLanguage);
            }

        } catch (Exception e) {
            // The exception detail is not logged, and control continues to the empty-string
            // return.
            AgreementLog.LOG.e(TAG, "getLanguage throw");
        }
        return "";
    }

    // Builds "language_Script_COUNTRY" (script only if present) from the default locale
    public static String getLocalLanguage() {
        // The three parts are read separately so that each one can be defaulted or left out on its
        // own.
        String language = Locale.getDefault().getLanguage();
        String script = Locale.getDefault().getScript();
        String country = Locale.getDefault().getCountry();
        // A missing language becomes "en", so the result always starts with a language.
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        // A missing country becomes "US", so a locale with language "fr" and no country gives
        // "fr_US". getLanguage then resolves that through "fr-" to "fr-fr".
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(language).append("_");
        // A script is added only when the locale has one. For example, zh with Hant and TW gives
        // "zh_Hant_TW", and without a script it gives "zh_TW". That decides whether getLanguage's
        // fallback cuts to "zh-hant-" or to "zh-".
        if (!TextUtils.isEmpty(script)) {
            builder.append(script).append("_");
        }
        // The country always comes last, so the final underscore (a hyphen after normalization)
        // always sits just before it. That is the split point getLanguage uses for its fallback
        // key.
        builder.append(country);
        return builder.toString();
    }

}
