/*
 * Gathers device properties (system features, preferred languages, supported ABIs and screen
 * density) and filters wanted feature and language names against the split names already
 * installed. Feature names are compressed through FeatureDataTable and joined with commas. The
 * joined string is kept in a static field after the first call, so later calls skip the
 * PackageManager query. Each removeInstalled helper calls the matching isInstalled check per item
 * and keeps the items that fail it.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.devicekit.impl.bundle.FeatureDataTable;
import com.huawei.appgallery.basement.utils.NonNullUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DevUtils {
    /**
     * Null until the first getDeviceCachedFeatures call and never cleared, so features that change
     * later are not picked up.
     */
    private static String sDeviceFeatures;

    @NonNull
    private static List<String> getDeviceFeatures(@NonNull Context context) {
        List<String> features = new ArrayList<>();
        // A null array from getSystemAvailableFeatures yields an empty list, and entries whose
        // name is null are skipped.
        FeatureInfo[] featureList = context.getPackageManager().getSystemAvailableFeatures();
        if (featureList != null) {
            for (FeatureInfo featureInfo : featureList) {
                if (featureInfo.name != null) {
                    features.add(FeatureDataTable.getCompressedText(featureInfo.name));
                }
            }
        }
        return features;
    }

    /**
     * get device cached Feature
     */
    static String getDeviceCachedFeatures(@NonNull Context context) {
        // Built once and reused; later calls return the same string whatever context they pass.
        if (sDeviceFeatures == null) {
            List<String> list = getDeviceFeatures(context);
            sDeviceFeatures = JoinUtils.join(list, ",");
        }
        return sDeviceFeatures;
    }

    @NonNull
    public static List<String> getPreferredLanguages(@NonNull Context context) {
        List<String> languages = new ArrayList<>();
        int sdk = Build.VERSION.SDK_INT;
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the whole LocaleList is read in priority order, and empty or repeated codes
        // are dropped, so en-US followed by en-GB gives the single entry en. Older versions add
        // only the configuration locale's language, without the empty check.
        if (sdk >= 24) {
            LocaleList localeList = configuration.getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                String language =  localeList.get(i).getLanguage();
                if (!TextUtils.isEmpty(language) && !languages.contains(language)) {
                    languages.add(language);
                }
            }
        } else {
            languages.add(configuration.locale.getLanguage());
        }
        return languages;
    }

    @NonNull
    static String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists from Lollipop. Earlier versions report only CPU_ABI, as a
        // one-element array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return NonNullUtils.toNonNull(Build.SUPPORTED_ABIS);
        } else {
            return new String[]{Build.CPU_ABI};
        }
    }

    static boolean isInstalledFeature(@NonNull String featureName, @NonNull String[] installedSplits) {
        // Exact, case-sensitive match against each split name; an empty installedSplits array
        // gives false.
        for (String installedFeature : installedSplits) {
            if (installedFeature.equals(featureName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * count is the number of splits without .config., hasBase adds one if any split starts with
     * config., and languageCount is the number of splits ending in config.<language>. The language
     * counts as installed only when the two totals are equal. For fr with splits config.fr, feat1
     * and feat1.config.fr, total is 2 and languageCount is 2, so the result is true. Without
     * feat1.config.fr the result is false. An empty array gives 0 equals 0, which is true.
     */
    static boolean isInstalledLanguage(@NonNull String language, @NonNull String[] installedSplits) {
        boolean hasBase = false;
        int count = 0;
        int languageCount = 0;
        for (String installedSplit : installedSplits) {
            if (installedSplit.startsWith("config.")) {
                hasBase = true;
            } else if (!installedSplit.contains(".config.")) {
                count++;
            }
            if (installedSplit.endsWith("config." + language)) {
                languageCount++;
            }
        }
        int total = hasBase ? count + 1 : count;
        return total == languageCount;
    }

    @NonNull
    static List<String> removeInstalledFeature(@NonNull Set<String> featureNames,
                                               @NonNull String[] installedSplits) {
        // Follows the set's iteration order, so the result order depends on the Set implementation
        // passed in.
        List<String> list = new ArrayList<>();
        for (String featureName : featureNames) {
            if (!isInstalledFeature(featureName, installedSplits)) {
                list.add(featureName);
            }
        }
        return list;
    }

    @NonNull
    static List<String> removeInstalledLanguage(@NonNull List<String> languages,
                                                @NonNull String[] installedSplits) {
        List<String> list = new ArrayList<>();
        // Keeps the languages in their input order, so priority from getPreferredLanguages is
        // preserved.
        for (String language : languages) {
            if (!isInstalledLanguage(language, installedSplits)) {
                list.add(language);
            }
        }
        return list;
    }

    //获取设备屏幕密度
    static int getDensityDpi(@NonNull Context ctx) {
        // Read from the current configuration on every call; unlike the feature string, it is not
        // cached.
        return ctx.getResources().getConfiguration().densityDpi;
    }
}
