/*
 * Decides whether the device supports Google Mobile Services by querying PackageManager for the
 * GMS package and the com.android.vending package. isGmsSupported is the only public entry. It
 * runs its checks in a fixed order and stops at the first failure: both packages must be system
 * apps, each must carry exactly one signature whose first 25 bytes match one of two stored
 * constants, and isGmsEnable must then report GMS as enabled. Every lookup goes through
 * getPackageInfo, which turns lookup failures into null so that each check can read them as "not
 * supported".
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.appgallery.devicekit.DeviceKitLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 支持GMS工具类
 *
 */
public class GmsSupportUtil
{
    /**
     * gms 官网版本
     */
    private static final int GOOGLE_SERVICES_VERSION_CODE = 12451000;

    /**
     * 包签名sha1
     */
    private static final String SIGNATURE_SHA1 = "";

    /**
     * 包签名SHA2
     */
    private static final String SIGNATURE_SHA2 = "";

    /**
     * 编码类型,标准的ISO-8859编码
     */
    private static final String ENCODING_TYPE = "ISO-8859-1";

    /**
     * GMS特征包名
     */
    public static final String GOOGLE_GMS_PACK_NAME = "com.google.android.gms";

    /**
     * Vending特征包名
     */
    private static final String GOOGLE_GMS_VENDING = "com.android.vending";

    /**
     * Flag value passed to getPackageInfo for the GMS system-app check and for the retry lookup in
     * isGmsEnable.
     */
    private static final int GOOGLE_GMS_FLGS = 0;

    /**
     * Flag value used for the GMS signature check and for the first lookup in isGmsEnable;
     * isValidSignature reads PackageInfo.signatures from the result of this lookup.
     */
    private static final int GOOGLE_GMS_FLGS_ANOTHER = 64;

    public static final String TAG = "GmsSupportUtil";

    /**
     * Flag value used for both the vending system-app check and the vending signature check.
     */
    private static final int GOOGLE_GMS_VENDING_FLAGS = 8256;

    /**
     * 判断Gms是否可用
     *
     * @param context 上下文
     * @return boolean
     */
    private static boolean isGmsEnable(Context context)
    {
        PackageInfo packageInfo = getPackageInfo(context, GOOGLE_GMS_PACK_NAME, GOOGLE_GMS_FLGS_ANOTHER);
        if (packageInfo == null)
        {
            return false;
        }
        // GMS版本低于官网版本的返回true
        if (formatGmsVersion(packageInfo.versionCode) < formatGmsVersion(GOOGLE_SERVICES_VERSION_CODE))
        {
            // Example: versionCode 12450999 becomes 12450, which is below 12451, so an older GMS
            // counts as enabled without its enabled flag being read.
            return true;
        }
        // At or above the threshold, the enabled flag from applicationInfo decides the result.
        if (packageInfo.applicationInfo != null)
        {
            return packageInfo.applicationInfo.enabled;
        }
        else
        {
            // gms GET_META_DATA 获取applicationInfo为null需要再获取一次
            PackageInfo packageInfoFlg = getPackageInfo(context, GOOGLE_GMS_PACK_NAME, GOOGLE_GMS_FLGS);
            // If the retry also returns no applicationInfo, control falls through to false.
            if (packageInfoFlg != null && packageInfoFlg.applicationInfo != null)
            {
                return packageInfoFlg.applicationInfo.enabled;
            }
        }
        return false;
    }

    /**
     * 判断当前设备是否支持GMS
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isGmsSupported(Context context)
    {
        // A null context returns false before any PackageManager call is made.
        if (context == null)
        {
            return false;
        }
        // 1.检查GMS
        if (!isSystemApp(context, GOOGLE_GMS_PACK_NAME, GOOGLE_GMS_FLGS))
        {
            return false;
        }

        // 2.检查Vending
        if (!isSystemApp(context, GOOGLE_GMS_VENDING, GOOGLE_GMS_VENDING_FLAGS))
        {
            return false;
        }

        // 3.检查GMS和Vending签名
        if (!isValidSignature(context, GOOGLE_GMS_PACK_NAME, GOOGLE_GMS_FLGS_ANOTHER))
        {
            return false;
        }
        if (!isValidSignature(context, GOOGLE_GMS_VENDING, GOOGLE_GMS_VENDING_FLAGS))
        {
            return false;
        }

        // 4.检查google play services Enable
        boolean isSupportGms = isGmsEnable(context);
        return isSupportGms;
    }

    /**
     * Integer division drops the last three digits, so versions are compared by their leading
     * part: 12451000 and 12451999 both become 12451 and compare as equal. A value of -1 passes
     * through unchanged.
     */
    private static int formatGmsVersion(int version)
    {
        if (version != -1)
        {
            version /= 1000;
        }
        return version;
    }

    /**
     * 判断包是否系统应用
     *
     * @param context 上下文
     * @param packageName 包名
     * @param flag 标记
     * @return boolean
     */
    private static boolean isSystemApp(Context context, String packageName, int flag)
    {
        PackageInfo packageInfo = getPackageInfo(context, packageName, flag);
        if (packageInfo == null)
        {
            DeviceKitLog.LOG.w(TAG, "Google Play services is missing：" + packageName);
            return false;
        }
        // FLAG_SYSTEM has the value 1, so the masked result is either 0 or 1, and the check fails
        // only when the system bit is clear.
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
        {
            return false;
        }
        return true;
    }

    /**
     * 判断签名正确
     *
     * @param context 上下文
     * @param packageName 包名
     * @param flag 标记
     * @return boolean
     */
    private static boolean isValidSignature(Context context, String packageName, int flag)
    {
        boolean isValid = false;
        try
        {
            PackageInfo packageInfo = getPackageInfo(context, packageName, flag);
            if (packageInfo == null || packageInfo.signatures == null)
            {
                return isValid;
            }
            Signature[] signatures = packageInfo.signatures;
            // A package with zero signatures or with several signatures is rejected, so only a
            // single-signer package can match.
            if (signatures.length != 1)
            {
                DeviceKitLog.LOG.w(TAG, "Package has more than one signature:" + packageName);
                return isValid;
            }

            // 取签名前25个字节比较
            byte[] signatureByteNew = Arrays.copyOfRange(signatures[0].toByteArray(), 0, 25);
            // Arrays.copyOfRange pads with zero bytes when the signature is shorter than 25 bytes,
            // so the copy always has length 25. Both constants are turned into bytes with
            // ISO-8859-1, which maps each char to one byte.
            byte[] signatureByteOld = getBytes(SIGNATURE_SHA1);
            byte[] signatureByteNewVal = getBytes(SIGNATURE_SHA2);

            // A match with either constant is enough to accept the package.
            if (Arrays.equals(signatureByteOld, signatureByteNew) || Arrays.equals(signatureByteNewVal, signatureByteNew))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from toByteArray or getBytes, is logged and counted as
            // an invalid signature.
            DeviceKitLog.LOG.w(TAG, "isValidVerify exception：" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * 字符串转比特
     *
     * @param sha 字符串
     * @return byte [ ]
     */
    private static byte[] getBytes(String sha)
    {
        // Null or empty input yields an empty array rather than null, so the Arrays.equals calls
        // in isValidSignature always receive an array.
        if (TextUtils.isEmpty(sha))
        {
            return new byte[]
                    {};
        }
        byte[] bytes;
        try
        {
            bytes = sha.getBytes(ENCODING_TYPE);
            return bytes;
        }
        catch (UnsupportedEncodingException e)
        {
            // If the charset is unsupported, the method logs and falls through to an empty array.
            DeviceKitLog.LOG.w(TAG, "exception:" + e.getMessage());
        }
        return new byte[]
                {};
    }

    /**
     * 获取包信息
     *
     * @param context 上下文
     * @param packageName 包名
     * @param flag 标志位
     * @return {@link PackageInfo}
     */
    private static PackageInfo getPackageInfo(Context context, String packageName, int flag)
    {
        PackageInfo packageInfo;
        try
        {
            // Any failure, not only a missing package, becomes null, and every caller reads null
            // as an absent package and returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flag);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DeviceKitLog.LOG.w(TAG, "not found :" + packageName);
            return null;
        }
        catch (Exception e)
        {
            DeviceKitLog.LOG.w(TAG, "exception:" + e.getMessage());
            return null;
        }
        return packageInfo;
    }
}
