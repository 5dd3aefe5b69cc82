/*
 * Collects device capabilities for reporting: screen density, preferred languages, supported ABIs
 * and a compressed feature string. It also filters requested features and language splits down to
 * those the device lacks. The feature string is built lazily by getDeviceCachedFeatures. That
 * method fills the shared devFeatures and misMatchedDeviceFeatures lists from the Android feature
 * list, then the vendor feature list, then one HMS marker, and joins both lists through
 * DataTableUtils into sDeviceFeatures. Names that FeatureDataTable can compress go to devFeatures,
 * and the rest are kept under their raw names in misMatchedDeviceFeatures.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.app.PackageManagerEx;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.thirdromadapter.utils.RomAdapterUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 设备上报的工具类
 *
 */
public class DevUtilsEx {
    private static final String DENSITY_DPI_CODE = "2200100501";

    private static final String DENSITY_DPI_KEY = "densityDpi";

    private static final String TAG = "DevUtilsEx";

    /**
     * Raw feature names with no compressed code. Like devFeatures, this list is only appended to
     * and never cleared here, so it must be filled a single time through the cached path.
     */
    private static final List<String> misMatchedDeviceFeatures = Collections.synchronizedList(new ArrayList<>());

    private static final List<String> devFeatures = Collections.synchronizedList(new ArrayList<>());

    /**
     * Null until the first getDeviceCachedFeatures call builds it, and read and written only
     * inside that synchronized method.
     */
    private static String sDeviceFeatures;
    /**
     * 获取密度DPI
     *
     * @param context 上下文
     * @return 密度DPI的数值
     */
    public static int getDensityDpi(@NonNull Context context) {
        // A zero density is still returned to the caller, but it is first sent as an analytics
        // event carrying the densityDpi value.
        int densityDpi = context.getResources().getConfiguration().densityDpi;
        if (densityDpi == 0) {
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put(DENSITY_DPI_KEY, String.valueOf(densityDpi));
            HiAnalysisApi.onEvent(1, DENSITY_DPI_CODE, maps);
        }
        return densityDpi;
    }

    /**
     * 从缓存中获取设备特性
     *
     * @return 设备特性字符串
     */
    public static synchronized String getDeviceCachedFeatures(@NonNull Context context) {
        // The lists are appended to, not reset, so building twice would duplicate entries. The
        // null check under the class lock makes the build run once, as long as getDataTables
        // returns non-null.
        if (sDeviceFeatures == null) {
            getDeviceFeatures(context);
            sDeviceFeatures = DataTableUtils.getDataTables(devFeatures, misMatchedDeviceFeatures,
                5120);
        }
        return sDeviceFeatures;
    }

    /**
     * Order matters: Android features come first, then vendor features, then a single HMS marker.
     * The marker is 0e when the HMS package info is found and 0f when no HMS package name is
     * available. If the package lookup throws, the method returns with no marker at all.
     */
    private static void getDeviceFeatures(@NonNull Context context) {
        // 获取特性池数据
        initOriginalDeviceFeatures(context);

        // 获取华为特性池数据
        initHwDeviceFeatures();

        // 手动添加hms可用状态的特性池数据
        // hms可用则添加0e，不可用则添加0f
        String hmsPackageName = getHmsPackageName(context);
        if (!TextUtils.isEmpty(hmsPackageName)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(hmsPackageName, PackageManager.GET_META_DATA
                    | PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                DeviceKitLog.LOG.w(TAG, "not found: " + hmsPackageName);
                return;
            } catch (Exception e) {
                DeviceKitLog.LOG.e(TAG, "PackageInfo exception " + hmsPackageName);
                return;
            }

            if (packageInfo != null) {
                devFeatures.add("0e");
            } else {
                devFeatures.add("0f");
            }
        } else {
            devFeatures.add("0f");
        }
    }

    /**
     * Catches Throwable as well as Exception so a failing HMS SDK call cannot stop feature
     * collection. Any failure or empty name yields an empty string rather than null, which the
     * caller then treats as HMS unavailable.
     */
    private static String getHmsPackageName(Context context) {
        String hmsPackageName = null;
        try {
            hmsPackageName = HMSPackageManager.getInstance(context).getHMSPackageName();
            DeviceKitLog.LOG.d(TAG, "hmsPackageName = " + hmsPackageName);
        } catch (Exception exception) {
            DeviceKitLog.LOG.e(TAG, "getHmsPackageName fail");
        } catch (Throwable throwable) {
            DeviceKitLog.LOG.e(TAG, "getHmsPackageName throwable");
        }
        if (StringUtils.isEmpty(hmsPackageName)) {
            return "";
        }
        return hmsPackageName;
    }

    /**
     * 获取首选语言，首选语言应该是用户当前在使用的语言
     * Android N及以上版本支持设置多语言，比如zh、zh-cn、zh-rcn、en
     *
     * @param context 上下文
     * @return 首选语言数组
     */
    @NonNull
    public static List<String> getPreferredLanguages(@NonNull Context context) {
        List<String> languages = new ArrayList<>();
        // On Android N and later, every configured locale is read in order and reduced to distinct
        // non-empty language codes, so zh-CN, zh-TW, en-US gives [zh, en]. Earlier versions have
        // one locale, whose language is added even if empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList supportedLocales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < supportedLocales.size(); i++) {
                String language = supportedLocales.get(i).getLanguage();
                if (!TextUtils.isEmpty(language) && !languages.contains(language)) {
                    languages.add(language);
                }
            }
        } else {
            languages.add(context.getResources().getConfiguration().locale.getLanguage());
        }
        return languages;
    }

    /**
     * 获取CPU支持的ABI列表，优先使用的ABI放在数组的前面
     *
     * @return CPU支持的ABI列表
     */
    @NonNull
    public static String[] getSupportedAbis() {
        return NonNullUtils.toNonNull(Build.SUPPORTED_ABIS);
    }

    /**
     * 初始化获取设备支持的特性池数据
     */
    private static void initDeviceFeatures(FeatureInfo[] features) {
        // A null array adds nothing and features with a null name are skipped. Each remaining
        // feature goes to one list depending on whether FeatureDataTable returns a compressed code
        // for it.
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (feature.name != null) {
                    String compressedText = FeatureDataTable.getCompressedText(feature.name);
                    if (!TextUtils.isEmpty(compressedText)) {
                        devFeatures.add(compressedText);
                    } else {
                        misMatchedDeviceFeatures.add(feature.name);
                    }
                }
            }
        }
    }

    private static void initHwDeviceFeatures() {
        // 获取华为特性池数据
        try {
            // Magic level 33 or higher selects the com.hihonor PackageManagerEx and lower levels
            // the com.huawei one. Catching Throwable means a missing vendor class only logs, and
            // the vendor features are left out.
            initDeviceFeatures(RomAdapterUtils.getMagicLevel() >= 33
                ? PackageManagerEx.getHwSystemAvailableFeatures()
                : com.huawei.android.app.PackageManagerEx.getHwSystemAvailableFeatures());
        } catch (Throwable e) {
            DeviceKitLog.LOG.e(TAG, "initHwDeviceFeatures: " + e.getMessage());
        }
    }

    private static void initOriginalDeviceFeatures(Context context) {
        initDeviceFeatures(context.getPackageManager().getSystemAvailableFeatures());
    }

    /**
     * 判断特性是否安装，即包含在设备支持的特性当中
     *
     * @param feature 排除的特性
     * @param installedFeatures 设备支持的特性
     * @return 是否含有
     */
    private static boolean isInstalledFeature(@NonNull String feature, @NonNull String[] installedFeatures) {
        // Exact, case-sensitive match by linear scan, so removeInstalledFeature costs the product
        // of the two sizes.
        for (String item : installedFeatures) {
            if (item.equals(feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断语言对应的资源包是否安装即是否已经包含在设备支持的语言当中
     *
     * @param language 排除的语言
     * @param installedLanguages 设备支持的语言
     * @return 是否含有
     */
    public static boolean isInstalledLanguage(@NonNull String language, @NonNull String[] installedLanguages) {
       // A language counts as installed when the number of entries ending in config.<language>
       // equals the number of plain packages plus one if any config.x split exists. Plain packages
       // are entries that are neither config.x nor x.config.y. Example for zh with [config.zh,
       // feature, feature.config.zh]: 1 pack + 1 = 2 matches, so true. With [config.zh, feature]
       // it is 2 against 1, so false. configSplitCount is set rather than incremented, so several
       // config.x entries still add only one. An empty array gives 0 == 0 and returns true.
       int configSplitCount = 0;
       int configSplitResCount = 0;
       int languagePackCount = 0;
       for (String item : installedLanguages) {
          if (item.startsWith("config.")) {
             configSplitCount = 1;
          } else if (!item.contains(".config.")) {
             // 源码包排除掉config.x包和.config.x包
             languagePackCount++;
          }
          if (item.endsWith("config." + language)) {
             configSplitResCount++;
          }
       }
       return (configSplitCount + languagePackCount ==  configSplitResCount);
    }

    /**
     * 移除安装的特性，仅保留未安装的特性
     *
     * @param features 记录的所有特性
     * @param installedFeatures 设备支持的特性
     * @return 没有安装的特性
     */
    @NonNull
    public static List<String> removeInstalledFeature(@NonNull Set<String> features,
                                                      @NonNull String[] installedFeatures) {
        // The result keeps the Set's iteration order. An empty installedFeatures array keeps every
        // requested feature.
        List<String> of = new ArrayList<>();
        for (String feature : features) {
            if (!isInstalledFeature(feature, installedFeatures)) {
                of.add(feature);
            }
        }
        return of;
    }

    /**
     * 移除安装的语言，仅保留未安装的语言
     *
     * @param languages 记录的所有语言
     * @param installedLanguages 设备支持的语言
     * @return 没有安装的语言
     */
    @NonNull
    public static List<String> removeInstalledLanguage(@NonNull List<String> languages,
                                                       @NonNull String[] installedLanguages) {
        // Each language is tested separately against the same split list, and duplicates in the
        // input stay duplicated in the result.
        List<String> of = new ArrayList<>();
        for (String language : languages) {
            if (!isInstalledLanguage(language, installedLanguages)) {
                of.add(language);
            }
        }
        return of;
    }
}
