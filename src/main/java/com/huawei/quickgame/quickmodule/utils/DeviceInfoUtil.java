/*
 * Collects device and app facts: manufacturer and ROM checks, Android ID, screen metrics,
 * supported ABIs, the default launcher package and several device identifiers. Some results are
 * cached in static fields: the origin unique id, the app's version code and name, and the OAID
 * info. The version fields are filled once under a lock by initClientVersion. getUserId hashes the
 * Android ID joined with a token through getSHA256StrJava and byte2Hex. getOaid(Context) blocks
 * its caller while a worker thread does the lookup, and the callback overload runs that lookup on
 * a shared thread pool.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.FeatureSwitch;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.quickmodule.api.module.devices.AaidInstance;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * 获取手机信息的工具类
 *
 */
public class DeviceInfoUtil {
    /**
     * 判断设备是否是Honor类型
     *
     * @return true(设备是Honor类型)，false(设备是其他类型)
     */
    public static boolean isHonorDevice() {
        new StringBuilder().append("DEVICE ").append(SystemUtils3.getSystemProperty("ro.product.manufacturer"));

        // Calling equalsIgnoreCase on the constant means a null property gives false instead of
        // throwing, and "honor" or "Honor" also match.
        return HONOR.equalsIgnoreCase(SystemUtils3.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * 判断手机是否是HUAWEI或者HONOR类型
     *
     * @return true(手机是HUAWEI或者HONOR类型)，false(其他类型)
     */
    public static boolean isHuaweiOrHonorDevice() {
        // True if either manufacturer check matches; the HONOR check runs first and
        // short-circuits.
        return isHonorDevice() || isHuaweiDevice();
    }

    /**
     * 判断设备是否是HUAWEI类型
     *
     * @return true(设备是HUAWEI类型)，false(设备是其他类型)
     */
    public static boolean isHuaweiDevice() {
        new StringBuilder().append("DEVICE ").append(SystemUtils3.getSystemProperty("ro.product.manufacturer"));

        return HUAWEI.equalsIgnoreCase(SystemUtils3.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * 判断设备系统类型
     *
     * @return true(设备系统是Huawei类型的Rom)，false(设备系统不是Huawei类型的Rom)
     */
    public static boolean isHuaweiRom() {
        // EMUI的主版本号
        final int emuiLevel = EmuiVersionUtil.getInstance().getEmuiLevel();
        // Any positive EMUI level counts as this ROM; 0 or below is read as a different ROM.
        return emuiLevel > 0;
    }

    /**
     * 获取设备的android id
     *
     * @param context 上下文
     * @return android id
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取屏幕的每英寸像素信息
     *
     * @param context 上下文
     * @return 每英寸像素信息
     */
    public static int getDensityDpi(@NonNull Context context) {
        return context.getResources().getConfiguration().densityDpi;
    }

    /**
     * 获取Mac地址
     *
     * @return 预置的一个固定的mac地址，取消获取mac地址
     */
    public static String getMacAddress() {
        // Returns the same constant on every device, so callers never receive a real hardware
        // address.
        return "02:00:00:00:00:00";
    }

    /**
     * 获取设备udid的值
     *
     * @param context 上下文
     * @return udid，context为空时返回空字符串
     */
    public static String getUDIDValue(Context context) {
        if (context == null) {
            return "";
        }
        // Unlike getUDID, this goes through FeatureSwitch.loadUniqueId on every call and caches
        // nothing in this class.
        return getUniqueId(context).id;
    }

    /**
     * 获取设备udid
     *
     * @param context 上下文
     * @return HwDeviceIdEx.UniqueId
     */
    public static HwDeviceIdEx.UniqueId getUniqueId(Context context) {
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(context);
        new StringBuilder().append("getUniqueId :").append(uniqueId);
        return uniqueId;
    }

    /**
     * Filled lazily by getUDID and kept for the life of the process; nothing in this class resets
     * it.
     */
    private static HwDeviceIdEx.UniqueId uniqueIdOrigin;

    /**
     * 获取设备udid
     *
     * @param context 上下文
     * @return UniqueId声明对象
     */
    public static HwDeviceIdEx.UniqueId getUDID(Context context) {
        // Only the first call does the lookup, through the application context. Later calls return
        // the cached object whatever context they pass.
        if (uniqueIdOrigin == null) {
            uniqueIdOrigin = new HwDeviceIdEx(context.getApplicationContext()).getUniqueIdOrigin();
        }
        new StringBuilder().append("getUDID :").append(uniqueIdOrigin);
        return uniqueIdOrigin;
    }

    /**
     * 根据android id和传入的字符串计算用户Id
     *
     * @return android id与token拼接后的SHA-256值
     */
    public static String getUserId(Context context, String token) {
        if (context == null || token == null) {
            return "";
        }
        // The token is appended to the Android ID before hashing, e.g. Android ID "abc" and token
        // "t1" hash the string "abct1".
        return getSHA256StrJava(getAndroidId(context) + token);
    }

    /**
     * Each byte becomes two lowercase hex digits. & 0xFF first maps signed bytes to 0..255, so
     * byte -1 gives "ff" and 10 gives "a", which is padded to "0a". A 32-byte SHA-256 digest
     * therefore yields 64 characters.
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                // 1得到一位的进行补0
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 计算字符串的SHA-256摘要
     *
     * @param strText 需要计算摘要的字符串
     * @return 十六进制的摘要字符串，失败时返回空字符串
     */
    public static String getSHA256StrJava(String strText) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            // Any exception in this block, including a null strText, leaves encodeStr as "", so ""
            // is the failure signal.
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strText.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (Exception e) {
        }
        return encodeStr;
    }

    /**
     * 获取默认的桌面包名
     *
     * @param context 上下文
     * @return 默认桌面包名
     */
    public static String getDefaultLauncherPkgName(Context context) {
        // The constant launcher package is the fallback both when there is no context and when no
        // home activity resolves.
        if (context == null) {
            return PKG_NAME_HUAWEI_LAUNCHER;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return PKG_NAME_HUAWEI_LAUNCHER;
        }
        // Otherwise the result is the package of whatever activity the system resolves for the
        // home intent.
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * 获取设备支持的ABI
     *
     * @return 支持的ABI
     */
    public static String[] getSupportedAbis() {
        return toNonNull(Build.SUPPORTED_ABIS);
    }

    /**
     * Callers can iterate the result without a null check; an absent array becomes an empty one.
     */
    private static String[] toNonNull(String[] values) {
        return values == null ? new String[0] : values;
    }

    /**
     * 判断设备横竖屏
     *
     * @param context 上下文
     * @return 设备方向，true(横屏)，false(竖屏)
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取状态栏高度 Getting status bar height
     *
     * @param context 环境上下文
     * @return 顶部状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int statusHeight = -1;
        // 获取status_bar_height资源的ID
        int statusResourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and that
        // sends control to the fallback branch.
        if (statusResourceId > 0 && statusResourceId <= Integer.MAX_VALUE) {
            // 根据资源ID获取响应的尺寸值
            statusHeight = context.getResources().getDimensionPixelSize(statusResourceId);
        } else {
            // The fallback reads a fixed resource id written into the code. If that id does not
            // resolve either, getDimensionPixelSize throws Resources.NotFoundException rather than
            // leaving -1.
            statusHeight = 1896284713;
            statusHeight = context.getResources().getDimensionPixelSize(statusHeight);
        }
        return statusHeight;
    }

    /**
     * 获取指定应用的包信息
     *
     * @param packageName 需要读取的应用的包名
     * @param context     本地应用的context
     * @param flag        查询标志
     * @return 包信息，获取失败时返回null
     */
    public static PackageInfo getPackageInfo(String packageName, Context context, int flag) {
        // Both a missing package (logged as a warning) and any other exception (logged as an
        // error) produce null, so callers must null-check.
        PackageInfo pg;
        Context rc = context;
        try {
            pg = rc.getPackageManager().getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.wF(TAG, "not found: " + packageName);
            pg = null;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "PackageInfo exception " + packageName);
            pg = null;
        }
        return pg;
    }

    /**
     * synchronized together with the init flag means the version fields are filled once. A failed
     * lookup leaves init false, so the next call tries again, and until then the getters return
     * the defaults 0 and "".
     */
    private static synchronized void initClientVersion(Context context) {
        if (init) {
            return;
        }
        PackageInfo packageInfo = getPackageInfo(context.getPackageName(), context, 0);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            init = true;
        } else {
            FastLogUtils.eF(TAG, "can not find PackageInfo");
        }
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context 上下文
     * @return 应用版本code
     */
    public static int getVersionCodeFromSys(Context context) {
        initClientVersion(context);
        return versionCode;
    }

    /**
     * 获取当前应用的版本名称
     *
     * @param context 上下文
     * @return 应用版本名称
     */
    public static String getVersionNameFromSys(Context context) {
        initClientVersion(context);
        return versionName;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    /**
     * 获取屏幕两端预留的间距
     *
     * @param context 上下文
     * @return 屏幕间距
     */
    public static int getScreenPaddingStart(Context context) {
        if (context == null) {
            return 0;
        }
        // Reads a dimension by a fixed resource id written into the code, converted to whole
        // pixels.
        return context.getResources().getDimensionPixelSize(1896286622);
    }

    /**
     * 获取设备真实硬件类型
     *
     * @param context 环境上下文
     * @return 设备硬件类型，context为空时返回-1
     */
    public static int getDeviceIdRealType(final Context context) {
        // -1 marks a missing context and is returned without any unique-id lookup.
        if (context == null) {
            return -1;
        }
        HwDeviceIdEx.UniqueId uniqueId = getUniqueId(context);
        new StringBuilder().append("getUniqueId.realType :").append(uniqueId.realType);
        return uniqueId.realType;
    }

    /**
     * 获得AAID
     *
     * @param context 环境上下文
     * @param appId   应用ID
     * @return 设备AAID
     */
    public static String getAAID(Context context, String appId) {
        return AaidInstance.getInstance().getAAId(context, appId);
    }


    /**
     * 在线程池中获取OAID，并通过回调返回结果
     *
     * @param context  环境上下文
     * @param callback 获取结果的回调，可为null
     */
    public static void getOaid(final Context context, final IAdvertisingIdGot callback) {
        // Runs the blocking overload on the shared pool so the calling thread never waits. The
        // callback fires on a pool thread and receives null in trial mode or when the lookup
        // failed.
        ThreadPoolHelper.INSTANCE
          .execute(new Runnable() {
              @Override
              public void run() {
                  AdvertisingIdClient.Info info1 = getOaid(context);
                  if (null != callback) {
                      callback.onGotAdvertisingId(info1);
                  }
              }
          });
    }


    /**
     * 获取OAID,非UI线程调用
     *
     * @param context 环境上下文
     * @return OAID信息，试用模式或获取失败时返回null
     */
    public static AdvertisingIdClient.Info getOaid(final Context context) {
        //试用模式不能获取oaid。
        if (RunModeManager.getInstance().isTrialMode()) {
            // Trial mode returns null before the cache is consulted, so even an already cached
            // OAID is withheld.
            FastLogUtils.iF("Trial mode, not get oaid");
            return null;
        }
        // 在子线程中获取并缓存OAID，当前线程等待其结束
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // The worker writes the static info field; an IOException leaves it unchanged.
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException exception) {
                }
            }
        };
        // Once info is non-null, later calls return it directly without starting a thread. While
        // it stays null, every call starts a fresh worker thread and waits for it.
        if (info == null) {
            Thread thread = new Thread(networkTask, "getAdvertisingIdInfo_thread");
            // The handler catches runtime failures from the worker, so they do not reach the
            // default handler; info stays null in that case.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    new StringBuilder().append("getOaid uncaughtException ").append(e.getMessage());
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller. The method then returns whatever
                // info holds, which may still be null because the worker may not have finished.
                Thread.currentThread().interrupt();
            }
        }
        return info;
    }

    /**
     * 获取AdvertisingId的回调接口
     */
    public interface IAdvertisingIdGot {
        /**
         * Called once per asynchronous getOaid request, from a pool thread; info is null when no
         * OAID was obtained.
         */
        void onGotAdvertisingId(AdvertisingIdClient.Info info);
    }

    private static final String PKG_NAME_HUAWEI_LAUNCHER = "com.huawei.android.launcher";

    private static final String TAG = "DeviceInfoUtil";

    private static final String HONOR = "HONOR";

    private static final String HUAWEI = "HUAWEI";

    /**
     * Default returned by getVersionNameFromSys until initClientVersion succeeds.
     */
    private static String versionName = "";

    /**
     * Default returned by getVersionCodeFromSys until initClientVersion succeeds.
     */
    private static int versionCode = 0;

    /**
     * Set true only after a successful package lookup; guarded by the class lock in
     * initClientVersion.
     */
    private static boolean init = false;

    /**
     * Written on the worker thread and read after join, which makes the worker's write visible to
     * the joining caller.
     */
    private static AdvertisingIdClient.Info info;
}
