/*
 * Opens a privacy statement and then closes itself, with no screen of its own. On create, or when
 * a new intent arrives, it asks the agreement helper whether the device is in OOBE. In OOBE it
 * unpacks a bundled archive into a cache subdirectory and builds a file URL to a page chosen by
 * locale, under the first privacy id. Otherwise it opens the privacy URL the helper supplies.
 * onResume calls finish, so the activity only hands off to the protocol page.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.utils.ProtocolService;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils;
import com.huawei.fastapp.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocalPrivacyActivity extends Activity {
    public static final String TAG = "LocalPrivacyActivity";
    /**
     * Name of the subdirectory of getCacheDir() that the OOBE archive is unpacked into; the
     * canonical path of that directory becomes the root of the built URL.
     */
    public static final String DIR_PRIVACY_CENTER = "DIR_PRIVACY_CENTER";

    /**
     * Compared case-insensitively in getFileName to pick the simplified Chinese page for any
     * Chinese locale outside Taiwan and Hong Kong.
     */
    public static final String ZH = "zh";
    public static final String TW = "tw";
    public static final String HK = "hk";

    /**
     * Lowercase "language_country" keys matched by the switch in getFileName after the locale
     * string is lowercased; each key returns the FileName constant of the same name.
     */
    public interface Language {
        /**
         * Chinese
         */
        String ZH_CN = "zh_cn";

        /**
         * Uyghur
         */
        String UG_CN = "ug_cn";

        /**
         * Tibetan
         */
        String BO_CN = "bo_cn";

        /**
         * American
         */
        String EN_US = "en_us";

        /**
         * Hongkong
         */
        String ZH_HK = "zh_hk";

        /**
         * Taiwan
         */
        String ZH_TW = "zh_tw";
    }

    /**
     * Page names looked up inside the per-id directory of the unpacked archive; DEFAULT is
     * returned for every locale not listed in Language.
     */
    public interface FileName {
        /**
         * Chinese
         */
        String ZH_CN = "privacy-statement-zh-cn.htm";

        /**
         * Uyghur
         */
        String UG_CN = "privacy-statement-ug-cn.htm";

        /**
         * Tibetan
         */
        String BO_CN = "privacy-statement-bo-cn.htm";

        /**
         * American
         */
        String EN_US = "privacy-statement-en-us.htm";

        /**
         * Hongkong
         */
        String ZH_HK = "privacy-statement-zh-hk.htm";

        /**
         * Taiwan
         */
        String ZH_TW = "privacy-statement-zh-tw.htm";

        /**
         * Default
         */
        String DEFAULT = "privacy-statement.htm";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jumpPrivacyPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance gets here instead of onCreate, so the same OOBE check runs again and
        // the page is opened for the new intent too.
        jumpPrivacyPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishing on every resume closes the activity right after jumpPrivacyPage has started
        // the protocol page, and again if the user ever comes back to it.
        finish();
    }

    private void jumpPrivacyPage() {
        boolean isOOBE = AgreementInfoManager.getHelper().isOOBE(this);
        AgreementLog.LOG.i(TAG, "isOOBE = " + isOOBE);
        if (isOOBE) {
            // Only the OOBE branch passes true as the third argument. getUrl returns null when the
            // canonical path, the unzip or the id list fails, and that value is passed on as is.
            ProtocolService.openUserProtocol(this, getUrl(), true);
        } else {
            ProtocolService.openUserProtocol(this, AgreementInfoManager.getHelper().getPrivacyUrl());
        }
    }

    private String getUrl() {
        File file;
        String path;
        try {
            // getCanonicalPath can throw IOException; in that case no archive is unpacked and the
            // method returns null.
            file = new File(getCacheDir(), DIR_PRIVACY_CENTER);
            path = file.getCanonicalPath();
        } catch (IOException e) {
            AgreementLog.LOG.e(TAG, "getCanonicalPath throw");
            return null;
        }
        // The unpack counts as failed when doUnzip returns null or a file that does not exist;
        // both fall through to the error log and null.
        file = UnzipUtils.doUnzip("oobe/oobe-statement.zip", path, this, true);

        if (file != null && file.exists()) {
            // Only the first id is used; an empty list gives null instead of a URL.
            List<Integer> idList = AgreementInfoManager.getHelper().getPrivacyIdList(this);
            if (ListUtils.isEmpty(idList)) {
                return null;
            }
            String id = String.valueOf(idList.get(0));
            return "file://" + path + "/cn/" + id + "/" + getFileName();
        }

        AgreementLog.LOG.e(TAG, "zip failed");
        return null;
    }

    private String getFileName() {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        // Any "zh" locale whose country is neither TW nor HK returns ZH_CN here, e.g. zh_SG or zh
        // with an empty country, which the switch below would otherwise send to DEFAULT.
        if (ZH.equalsIgnoreCase(language)) {
            String country = Locale.getDefault().getCountry();
            if (!TW.equalsIgnoreCase(country) && !HK.equalsIgnoreCase(country)) {
                return FileName.ZH_CN;
            }
        }
        // The raw string is logged, then lowercased for the switch: "ug_CN" becomes "ug_cn" and
        // returns UG_CN, "zh_TW" returns ZH_TW, while "en_GB" or "fr_FR" return DEFAULT.
        String languageAndCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        AgreementLog.LOG.d(TAG, "languageAndCountry = " + languageAndCountry);

        switch (languageAndCountry.toLowerCase(Locale.ENGLISH)) {
            case Language.ZH_CN:
                return FileName.ZH_CN;
            case Language.UG_CN:
                return FileName.UG_CN;
            case Language.BO_CN:
                return FileName.BO_CN;
            case Language.EN_US:
                return FileName.EN_US;
            case Language.ZH_HK:
                return FileName.ZH_HK;
            case Language.ZH_TW:
                return FileName.ZH_TW;
            default:
                return FileName.DEFAULT;
        }
    }
}
