/*
 * Static facade that translates actions, authorities, class paths, configs, fields, packages and
 * permissions through one adapter chosen when the class loads. Every method first checks its input
 * and, when it is null or empty, logs a warning and returns it unchanged, so adapters never
 * receive empty keys. Most methods use the factory-chosen adapter, but both package methods always
 * call HonorAdapter directly, whatever the factory picked.
 */
package com.huawei.appgallery.thirdromadapter.api;

import android.text.TextUtils;

import com.huawei.appgallery.thirdromadapter.IRomAdapter;
import com.huawei.appgallery.thirdromadapter.RomAdapterFactory;
import com.huawei.appgallery.thirdromadapter.ThirdRomAdapterLog;
import com.huawei.appgallery.thirdromadapter.honor.HonorAdapter;

public class RomAdapter {

    private static final String TAG = "AdapterRomImpl";

    private static IRomAdapter romAdapter;

    static {
        // Runs once when the class initializes, so the adapter is fixed after the first use of
        // this class and a later change in the reported level is not seen.
        romAdapter = RomAdapterFactory.getRomAdapter();
    }

    /**
     * 获取RomAction
     *
     * @param hwAction 华为的Action
     * @return 厂商Action
     */
    public static String getAction(final String hwAction) {
        if (TextUtils.isEmpty(hwAction)) {
            ThirdRomAdapterLog.LOG.w(TAG, "action is isEmpty");
            return hwAction;
        }

        return romAdapter.getAction(hwAction);
    }

    /**
     * 获取RomAuthority
     *
     * @param hwAuthority 华为的Authority
     * @return 厂商Authority
     */
    public static String getAuthority(final String hwAuthority) {
        if (TextUtils.isEmpty(hwAuthority)) {
            ThirdRomAdapterLog.LOG.w(TAG, "authority is isEmpty");
            return hwAuthority;
        }

        return romAdapter.getAuthority(hwAuthority);
    }

    /**
     * 获取RomClassPath
     *
     * @param hwClassPath 华为的ClassPath
     * @return 厂商ClassPath
     */
    public static String getClassPath(final String hwClassPath) {
        if (TextUtils.isEmpty(hwClassPath)) {
            ThirdRomAdapterLog.LOG.w(TAG, "classPath is isEmpty");
            return hwClassPath;
        }

        return romAdapter.getClassPath(hwClassPath);
    }

    /**
     * 获取RomConfig
     *
     * @param hwConfig 华为的配置参数名
     * @return 厂商配置参数名
     */
    public static String getConfig(final String hwConfig) {
        if (TextUtils.isEmpty(hwConfig)) {
            ThirdRomAdapterLog.LOG.w(TAG, "config is isEmpty");
            return hwConfig;
        }

        return romAdapter.getConfig(hwConfig);
    }

    /**
     * 获取RomField
     *
     * @param hwClassPath 华为字段类路径
     * @param hwField     华为字段
     * @return 厂商字段
     */
    public static String getField(final String hwClassPath, final String hwField) {
        // If either argument is empty, the call ends and returns the field name as given. A null
        // class path with field "x" yields "x", and an empty field yields that empty field.
        if (TextUtils.isEmpty(hwClassPath) || TextUtils.isEmpty(hwField)) {
            ThirdRomAdapterLog.LOG.w(TAG, "hwField or hwClassPath is isEmpty");
            return hwField;
        }

        return romAdapter.getField(hwClassPath, hwField);
    }

    /**
     * 获取RomPackageName
     *
     * @param hwPackage 华为的包名
     * @return 厂商包名
     */
    public static String getMagic6Package(final String hwPackage) {
        // Goes through the Magic6 table first; HonorAdapter then falls back to the regular package
        // table and finally to the input.
        if (TextUtils.isEmpty(hwPackage)) {
            ThirdRomAdapterLog.LOG.w(TAG, "packageName is isEmpty");
            return hwPackage;
        }

        return HonorAdapter.getInstance().getMagic6Package(hwPackage);
    }

    /**
     * 获取RomPackageName
     *
     * @param hwPackage 华为的包名
     * @return 厂商包名
     */
    public static String getPackage(final String hwPackage) {
        // Unlike the other lookups, this one skips romAdapter and always uses HonorAdapter's
        // table, so a name with no entry there comes back unchanged.
        if (TextUtils.isEmpty(hwPackage)) {
            ThirdRomAdapterLog.LOG.w(TAG, "packageName is isEmpty");
            return hwPackage;
        }

        return HonorAdapter.getInstance().getPackage(hwPackage);
    }

    /**
     * 获取RomPermission
     *
     * @param hwPermission 华为的权限
     * @return 厂商权限
     */
    public static String getPermission(final String hwPermission) {
        if (TextUtils.isEmpty(hwPermission)) {
            ThirdRomAdapterLog.LOG.w(TAG, "permission is isEmpty");
            return hwPermission;
        }
        return romAdapter.getPermission(hwPermission);
    }

}
