/*
 * Decides whether to accept an installed package, or the package behind a content provider. It
 * checks the package's system flags and compares hex SHA-256 digests of its signing data with
 * fixed tables and optional remote allow lists. getPackageSignature hashes the raw bytes of the
 * first signature, while getSignatureKeyHash hashes the Base64 text of the first certificate's
 * public key. Each check method uses one of these two forms. All state is static: static
 * initializers fill the tables, and callers set providerCheck and appWhiteList before the checks
 * that read them. Provider checks may report their outcome on an executor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Checks system flags and signatures of installed packages.
 */
public class PackageInstallChecker {
    /**
     * package name of app market
     */
    public static final String appMarketPackage = "com.huawei.appmarket";

    /**
     * These three package names each map to their own entry in packageSignHashes.
     */
    public static final String appMarketCarPackage = "com.huawei.appmarket.car";

    public static final String appMarketCarLandscapePackage = "com.huawei.appmarket.car.landscape";

    public static final String appMarketVehiclePackage = "com.huawei.appmarket.vehicle";

    /**
     * package name of huawei account
     */
    public static final String hwidPackage = "com.huawei.hwid";
    public static final String hmsPackage = "com.huawei.hms";

    public static final String systemManagerPackage = "com.huawei.systemmanager";
    public static final String intelligentPackage = "com.huawei.intelligent";

    public static final String intelligentCarPackage = "com.huawei.intelligentcar";

    /**
     * package name of fastapp
     */
    public static final String fastAppPackage = "com.huawei.fastapp";

    /**
     * package name of fastappauto
     */
    public static final String fastAppAutoPackage = "com.huawei.fastappauto";

    /**
     * package name of supportRpkType
     */
    public static final String fastAppRpkTypePackage = "com.huawei.fastapp.supportRpkType";

    /**
     * package name of fastapp debug
     */
    public static final String fastAppDevPackage = "com.huawei.fastapp.dev";

    /**
     * package name of games
     */
    public static final String gameBoxPackage = "com.huawei.gamebox";

    public static final String scenePackPackage = "com.huawei.scenepack";

    public static final String hiSkytonePackage = "com.huawei.hiskytone";

    public static final String skytonePackage = "com.huawei.skytone";

    public static final String crowdTestPackage = "com.huawei.deveco.crowdtest";

    public static final String browserPackage = "com.huawei.browser";

    public static final String parentControlPackage = "com.huawei.parentcontrol";

    public static final String honorParentControlPackage = "com.hihonor.parentcontrol";

    public static final String myCenterPackage = "com.huawei.mycenter";

    public static final String voiceCarPackage = "com.huawei.voice.car";
    public static final String speechAutoPackage = "com.speech.auto";
    public static final String iflytekSpeechPackage = "com.iflytek.cutefly.speechclient.hmi";

    /**
     * huawei lives package name
     */
    public static final String livesPackage = "com.huawei.lives";

    /**
     * huawei mms package name
     */
    public static final String mmsPackage = "com.android.mms";

    /**
     * app market sign hash
     */
    public static final String appMarketSignHash =
            "7f356a2e97930a43414d84f11d29d5a52a8355ad549cbb8e8aacbcee080ee12b";
    /**
     * These hashes, together with appMarketSignHash, form the four accepted values for
     * appMarketPackage in localAllowList and signAllowList.
     */
    public static final String appMarketSignHashB =
            "330b3487cc4bb624fa16af716ca75f85538852d4c994326782347e254cc72d1e";
    public static final String appMarketSignHashC =
            "3bd59e7e011817d4ff7249d8eb759f3f220fc2c771b1816247b69817c73b0d43";
    public static final String appMarketSignHashD =
            "a9436644e0bd71ff512c63839f8ac27114399f36956958688555dfcc63257ede";

    public static final String carAppSignHash =
            "70dd93a49da5e0a217cd78292ef749508551b898fb2efef3899fadf4a8c7396e";

    public static final String carLandscapeSignHash =
            "6a7574ced9ed87d0c57d28d69ee31497ba3bb89c019657a39b297a2733b0f371";

    /**
     * This is the same string as carLandscapeSignHash, so both packages match the same digest.
     */
    public static final String vehicleSignHash =
            "6a7574ced9ed87d0c57d28d69ee31497ba3bb89c019657a39b297a2733b0f371";

    public static final String hwidSignHash =
            "388dec495f1e93fffc91436e285a0d89b1499269b071d33ebbc7332ca7a2d426";

    public static final String browserSignHash =
            "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    public static final String crowdTestSignHash =
            "8eb5236fc8d5483638b28b7822b5abf7f1a13af12a522ee8dbcec2d315332f43";

    /**
     * This is the same string as browserSignHash and intelligentCarSignHash. Its list partner
     * myCenterSignHashB is a different value.
     */
    public static final String myCenterSignHash =
            "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    public static final String myCenterSignHashB =
            "70b23a27791ce1c19aa5dae54c86af7ce21be08bf7dc4aa8bb88c72f325c1947";

    /**
     * This is the same string as hwidSignHash.
     */
    public static final String gameBoxSignHash =
            "388dec495f1e93fffc91436e285a0d89b1499269b071d33ebbc7332ca7a2d426";

    public static final String hmsSignHash =
            "75a6d55de68c8babffb9414d79093dfa6d7bc6217f37f6352dd2a0ff4141590c";

    public static final String intelligentCarSignHash =
            "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    /**
     * Maps each package to a single expected digest. matchesSignature checks this map first,
     * before signAllowList.
     */
    public static final Map<String, String> packageSignHashes = new HashMap<String, String>();
    static {
        packageSignHashes.put(appMarketPackage, appMarketSignHash);
        packageSignHashes.put(appMarketCarPackage, carAppSignHash);
        packageSignHashes.put(appMarketCarLandscapePackage, carLandscapeSignHash);
        packageSignHashes.put(appMarketVehiclePackage, vehicleSignHash);
        packageSignHashes.put(browserPackage, browserSignHash);
        packageSignHashes.put(gameBoxPackage, gameBoxSignHash);
        packageSignHashes.put(crowdTestPackage, crowdTestSignHash);
        packageSignHashes.put(myCenterPackage, myCenterSignHash);
        packageSignHashes.put(intelligentCarPackage, intelligentCarSignHash);
    }

    /**
     * Every value is 1. Within this class only the keys are read, through containsSystemPackage.
     */
    public static final Map<String, Integer> systemPackageIds = new HashMap<String, Integer>();

    static {
        systemPackageIds.put(appMarketPackage, 1);
        systemPackageIds.put(hwidPackage, 1);
        systemPackageIds.put(hmsPackage, 1);
        systemPackageIds.put(systemManagerPackage, 1);
        systemPackageIds.put(intelligentPackage, 1);
        systemPackageIds.put(intelligentCarPackage, 1);
        systemPackageIds.put(fastAppPackage, 1);
        systemPackageIds.put(fastAppAutoPackage, 1);
        systemPackageIds.put(fastAppDevPackage, 1);
        systemPackageIds.put(gameBoxPackage, 1);
        systemPackageIds.put(livesPackage, 1);
        systemPackageIds.put(mmsPackage, 1);
        systemPackageIds.put(scenePackPackage, 1);
        systemPackageIds.put(hiSkytonePackage, 1);
        systemPackageIds.put(skytonePackage, 1);
        systemPackageIds.put(crowdTestPackage, 1);
        systemPackageIds.put(browserPackage, 1);
        systemPackageIds.put(myCenterPackage, 1);
        systemPackageIds.put(voiceCarPackage, 1);
        systemPackageIds.put(speechAutoPackage, 1);
        systemPackageIds.put(iflytekSpeechPackage, 1);
    }

    /**
     * Lists the accepted public-key digests for each package. isTrustedApp and isLocalTrustedApp
     * consult it, and isInWhiteList checks it against the raw-signature digest.
     */
    public static final Map<String, List<String>> localAllowList = new HashMap<String, List<String>>();

    static {
        localAllowList.put(appMarketPackage, Arrays.asList(
                appMarketSignHash,
                appMarketSignHashB,
                appMarketSignHashC,
                appMarketSignHashD));
        localAllowList.put(hwidPackage, Arrays.asList(
                hwidSignHash
        ));
        localAllowList.put(hmsPackage, Arrays.asList(
                hmsSignHash
        ));
    }

    /**
     * This is the second table that matchesSignature checks. For myCenterPackage it adds
     * myCenterSignHashB to the single hash in packageSignHashes, so either value matches.
     */
    public static final Map<String, List<String>> signAllowList = new HashMap<>();
    static {
        signAllowList.put(appMarketPackage, Arrays.asList(
                appMarketSignHash,
                appMarketSignHashB,
                appMarketSignHashC,
                appMarketSignHashD));
        signAllowList.put(myCenterPackage, Arrays.asList(
                myCenterSignHashB
        ));
    }

    public static final String logTag = "CheckUtils";

    /**
     * Within this class it is used only as the length 1 in bytesToHex.
     */
    public static final int allowFlag = 1;

    /**
     * This listener is read when a report task runs, not when the task is queued. A listener set
     * or cleared in between therefore decides whether that report is delivered.
     */
    public static DfxProviderCheck providerCheck;

    /**
     * isInWhiteList treats a null value here as an empty list. isAllowedPackage dereferences it
     * without a check, so it must be set before any call there gets past the debug shortcut.
     */
    public static IFastAppWhiteList appWhiteList;

    public static DfxProviderCheck getProviderCheck() {
        return providerCheck;
    }

    /**
     * Masking with 0xff turns a signed byte into 0..255 before conversion. For example, byte -1
     * becomes 255 and then "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            // Pads single-digit values so that every byte yields exactly two characters. For
            // example, 0x0A gives "a" and is written as "0a".
            if (hex.length() == allowFlag) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns false for an empty name, a missing context, a missing PackageManager, an unknown
     * package or a RuntimeException.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }

            PackageInfo packageInfo = pm.getPackageInfo(packageName, 16384);
            // Either flag is enough, so a system app that has been updated still returns true.
            return (packageInfo != null
                    && (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                    != 0)));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        } catch (RuntimeException runtimeException) {
            // After a RuntimeException, control falls through to the final return false.
            new StringBuilder().append("RuntimeException.").append(runtimeException.getMessage());
        }

        return false;
    }

    /**
     * contains system package
     *
     * @param packageName package name
     * @return is a system package
     */
    public static boolean containsSystemPackage(Object packageName) {
        // Only the key set is consulted. A null key or a non-String argument finds no entry and
        // returns false.
        return systemPackageIds.containsKey(packageName);
    }

    /**
     * Hashes only the first signature's full bytes, so the result differs from getSignatureKeyHash
     * for the same package. Returns null when the package cannot be found or has no signatures.
     */
    public static String getPackageSignature(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo = getPackageInfoSafe(packageManager, packageName);
        if (packageInfo == null) {
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures.length > 0) {
            return sha256Hex(signatures[0].toByteArray());
        }
        return null;
    }

    /**
     * Maps both lookup failures to null, so callers handle a single null case.
     */
    public static PackageInfo getPackageInfoSafe(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return null;
        } catch (RuntimeException runtimeException) {
            new StringBuilder().append("RuntimeException.").append(runtimeException.getMessage());
        }

        return null;
    }

    public static String sha256Hex(byte[] bytes) {
        if  (bytes == null) {
            return null;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(bytes);
            // BigInteger drops leading zero bytes, so the digest is zero-padded back to 64 hex
            // digits and then lowercased. Without this, a digest starting with 0x00 would come out
            // shorter than 64 digits.
            return String.format("%1$064X", new BigInteger(1, sha.digest())).toLowerCase(
                    Locale.ENGLISH);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return null;
        }
    }

    /**
     * get package signature key hash
     *
     * @param context context
     * @param packageName package name
     * @return signature key hash string
     */
    public static String getSignatureKeyHash(Context context, String packageName) {
        // Returns the empty string on every failure path. Callers test the result with
        // TextUtils.isEmpty and treat empty as "no match".
        String sign = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return sign;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return sign;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return "";
            }
            Signature[] signs = packageInfo.signatures;
            if (signs == null) {
                return "";
            }
            new StringBuilder().append("signs.length: ").append(signs.length);
            // Only the first signer is examined. Any extra signatures are ignored.
            if (signs[0] != null) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                try (ByteArrayInputStream inputStream = new ByteArrayInputStream(
                        signs[0].toByteArray())) {
                    Certificate cert = cf.generateCertificate(inputStream);
                    PublicKey pubKey = CastUtils.cast(cert, X509Certificate.class,
                            true).getPublicKey();
                    // Flag 0 is Base64.DEFAULT, which wraps lines. The digest therefore covers
                    // this exact text form, not the raw encoded key bytes.
                    String publicKeyInfo = Base64.encodeToString(pubKey.getEncoded(), 0);
                    // The digest is taken over the Base64 string's UTF-8 bytes, and sha256OfString
                    // hex-encodes the result.
                    sign = sha256OfString(publicKeyInfo);
                } catch (IOException ioException) {
                    // Exception ignored.
                }
            }
            new StringBuilder().append("sign ").append(sign);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // Exception ignored.
        } catch (CertificateException certificateException) {
            // Exception ignored.
        } catch (RuntimeException runtimeException) {
            new StringBuilder().append("RuntimeException.").append(runtimeException.getMessage());
        }
        return sign;
    }

    /**
     * Hex-encodes through bytesToHex, giving 64 lowercase characters. Returns "" if the digest or
     * the UTF-8 encoding cannot be obtained.
     */
    public static String sha256OfString(String content) {
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(content.getBytes("UTF-8"));
            byte[] digest = md.digest();
            sign = bytesToHex(digest);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // Exception ignored.
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // Exception ignored.
        }
        return sign;
    }

    /**
     * check Huawei trusted contentProvider, report dfx check result
     *
     * @param context context
     * @param authority authority
     * @return is content provider trusted
     */
    public static boolean checkContentProviderTrusted(Context context, final String authority) {
        // Does the same resolution as isContentProviderTrusted, but reports each failure through
        // reportCheckResult. Code 1 covers resolution and lookup failures, and code 2 covers a
        // package that isTrustedApp rejects. Its acceptance rule is isTrustedApp, which also
        // consults the remote allow list.
        FastLogUtils.iF(logTag, "checkContentProvider, authority: " + authority);
        if (TextUtils.isEmpty(authority) || context == null) {
            reportCheckResult(authority, "", "", 1, "context is null");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            reportCheckResult(authority, "", "", 1, "packageManager is null");
            return false;
        }
        // Resolves the authority to the package that owns the provider. The checks below apply to
        // that package, not to the authority string.
        ProviderInfo providerInfo = pm.resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            reportCheckResult(authority, "", "", 1, "resolve contentProvider fail");
            return false;
        }
        String providerPackageName = providerInfo.packageName;

        String packageVersion = "";
        try {
            // The version name is fetched only so it can be included in the code-2 report.
            PackageInfo packageInfo = pm.getPackageInfo(providerPackageName, 16384);
            packageVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            reportCheckResult(authority, providerPackageName, "", 1,
                    "not find packageName");
            return false;
        } catch (RuntimeException runtimeException) {
            new StringBuilder().append("RuntimeException.").append(runtimeException.getMessage());
            // A RuntimeException here returns false without sending a report.
            return false;
        }

        boolean isTrustApp = isTrustedApp(context, providerPackageName);
        if (!isTrustApp) {
            // Only rejections are reported; an accepted package returns true without a report.
            reportCheckResult(authority, providerPackageName, packageVersion, 2,
                    "contentProvider is not trusted");
        }
        FastLogUtils.iF(logTag, "providerPackageName: " + providerPackageName + ", isTrustApp: " +
                isTrustApp);
        return isTrustApp;
    }

    /**
     * check Huawei trusted contentProvider
     *
     * @param context context
     * @param authority authority
     * @return is content provider trusted
     */
    public static boolean isContentProviderTrusted(Context context, String authority) {
        // Works like checkContentProviderTrusted but sends no reports. It also uses
        // isLocalTrustedApp, so the remote allow list is not consulted.
        FastLogUtils.iF(logTag, "checkContentProvider, authority: " + authority);
        if (TextUtils.isEmpty(authority) || context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        ProviderInfo providerInfo = pm.resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            return false;
        }
        String providerPackageName = providerInfo.packageName;
        if (TextUtils.isEmpty(providerPackageName)) {
            return false;
        }
        // system app or sign hash in the local allow list.
        boolean isTrustApp = isLocalTrustedApp(context, providerPackageName);
        FastLogUtils.iF(logTag, "packageName: " + providerPackageName + ", isTrustApp: " +
                isTrustApp);
        return isTrustApp;
    }

    /**
     * package signature is equal
     *
     * @param context context
     * @param packageName package name
     * @return is package signature equal local data
     */
    public static boolean isPackageSignatureValid(Context context, String packageName) {
        // Compares the public-key digest, not the raw-signature digest, with the tables in
        // matchesSignature.
        String currentPackageSign = getSignatureKeyHash(context, packageName);
        return matchesSignature(packageName, currentPackageSign);
    }

    /**
     * Checks the single hash in packageSignHashes first and then signAllowList. For
     * myCenterPackage, either myCenterSignHash or myCenterSignHashB returns true. An empty hash
     * always returns false, even for a package with no table entry.
     */
    public static boolean matchesSignature(String packageName, String signHash) {
        if (TextUtils.isEmpty(signHash)) {
            return false;
        }
        if (signHash.equals(packageSignHashes.get(packageName))) {
            return true;
        }
        List<String> signAllows = signAllowList.get(packageName);
        return !ListUtils2.isEmpty(signAllows) && signAllows.contains(signHash);
    }

    public static boolean isAppMarketTrusted(Context context, String packageName) {
        // Checks the name before the signature, so another package signed with the same key is
        // still refused.
        if (!appMarketPackage.equals(packageName)) {
            return false;
        }
        return isPackageSignatureValid(context, packageName);
    }

    public static boolean isMyCenterTrusted(Context context, String packageName) {
        if (!myCenterPackage.equals(packageName)) {
            return false;
        }
        return isPackageSignatureValid(context, packageName);
    }

    /**
     * package trusted app
     *
     * @param context context
     * @param packageName package name
     * @return is a trusted package
     */
    public static boolean isTrustedApp(Context context, String packageName) {
        // Checks in order: system flags, then the remote list from FastAppWhiteListProvider, then
        // localAllowList. The first match returns true. The comparisons use the public-key digest
        // from getSignatureKeyHash.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        if (isSystemApp(context, packageName)) {
            new StringBuilder().append(packageName).append(" is system app");
            return true;
        }
        String signHash = getSignatureKeyHash(context, packageName);
        // An empty digest means the package or certificate could not be read, so the allow lists
        // are skipped.
        if (TextUtils.isEmpty(signHash)) {
            return false;
        }
        // When no provider list is available, only localAllowList is checked.
        if (FastAppWhiteListProvider.getWhiteList() != null) {
            Map<String, List<String>> appWhiteList =
                    FastAppWhiteListProvider.getWhiteList().getAppAllowList();
            List<String> remoteList = appWhiteList.get(packageName);
            if (!ListUtils2.isEmpty(remoteList)) {
                for (String allowHash : remoteList) {
                    if (signHash.equals(allowHash)) {
                        new StringBuilder().append(packageName).append(" is in appAllowList");
                        return true;
                    }
                }
            }
        }
        List<String> localAllowList = PackageInstallChecker.localAllowList.get(packageName);
        if (!ListUtils2.isEmpty(localAllowList)) {
            for (String allowHash : localAllowList) {
                if (signHash.equals(allowHash)) {
                    new StringBuilder().append(packageName).append(" is in localAllowList");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * package trusted by system flags or the local allow list
     *
     * @param context context
     * @param packageName package name
     * @return is a trusted package
     */
    public static boolean isLocalTrustedApp(Context context, String packageName) {
        // Same order as isTrustedApp, but without the remote list, so only system flags and the
        // compiled-in localAllowList can return true.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        if (isSystemApp(context, packageName)) {
            new StringBuilder().append(packageName).append(" is system app");
            return true;
        }
        String signHash = getSignatureKeyHash(context, packageName);
        if (TextUtils.isEmpty(signHash)) {
            return false;
        }
        List<String> localAllowList = PackageInstallChecker.localAllowList.get(packageName);
        if (!ListUtils2.isEmpty(localAllowList)) {
            for (String allowHash : localAllowList) {
                if (signHash.equals(allowHash)) {
                    new StringBuilder().append(packageName).append(" is in localAllowList");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the raw-signature digest from getPackageSignature. Order: no digest gives false, then
     * debug mode gives true, then a system match on the manufacturer check, then the remote
     * appWhiteList. localAllowList is never read here.
     */
    public static boolean isAllowedPackage(Context context, String packageName, boolean isDebug) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // context is dereferenced without a null check, so callers must pass a non-null context.
        PackageManager packageManager = context.getPackageManager();
        String packageSign = getPackageSignature(packageManager, packageName);
        if (TextUtils.isEmpty(packageSign)) {
            return false;
        }
        // In debug mode, any package that has a readable signature is accepted.
        if (isDebug) {
            return true;
        }
        PackageInfo packageInfo = getPackageInfoSafe(packageManager, packageName);
        if (packageInfo == null) {
            return false;
        }
        // A package counts as system if it shares the signing digest of the "android" package, or
        // if it carries either system flag.
        boolean isSystem = TextUtils.equals(packageSign,
                getPackageSignature(packageManager, "android"));
        isSystem = isSystem || ((packageInfo.applicationInfo.flags &
                ApplicationInfo.FLAG_SYSTEM) != 0);
        isSystem = isSystem || ((packageInfo.applicationInfo.flags &
                ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

        // The system result counts only when Build.MANUFACTURER equals the literal here, ignoring
        // case. On other devices, even system packages must appear in appWhiteList.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && isSystem) {
            return true;
        }
        Map<String, List<String>> appAllowListMap = appWhiteList.getAppAllowList();
        List<String> appAllowList = appAllowListMap.get(packageName);
        // A missing or empty remote entry rejects the package.
        if (appAllowList == null || appAllowList.size() == 0) {
            return false;
        }
        for (String signHash : appAllowList) {
            if (packageSign.equals(signHash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isInWhiteList
     *
     * @param context context
     * @param packageName package name
     * @return isInWhiteList
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        // Uses the raw-signature digest. Checks the remote appWhiteList first, then
        // localAllowList. Neither step looks at system flags.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageSign = getPackageSignature(packageManager, packageName);
        if (TextUtils.isEmpty(packageSign)) {
            return false;
        }

        // A null appWhiteList is replaced with an empty map, so only localAllowList can match.
        Map<String, List<String>> appAllowListMap = (appWhiteList != null ?
                appWhiteList.getAppAllowList() : Collections.emptyMap());
        List<String> appAllowList = appAllowListMap.get(packageName);
        if (!ListUtils2.isEmpty(appAllowList) && appAllowList.contains(packageSign)) {
            return true;
        }
        List<String> localAllowList = PackageInstallChecker.localAllowList.get(packageName);
        return !ListUtils2.isEmpty(localAllowList) && localAllowList.contains(packageSign);
    }

    /**
     * Returns at once and sends the report on the shared executor. If providerCheck is null when
     * the task runs, the report is dropped.
     */
    public static void reportCheckResult(final String authority, final String packageName,
                                          final String version, final int code, final String msg) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DfxProviderCheck check = getProviderCheck();
                if (check != null) {
                    check.onProviderCheckResult(authority, packageName, version, code, msg);
                }
            }
        });
    }

    /**
     * set providerCheck.
     *
     * @param iDFXProviderCheck DFXProviderCheck
     */
    public static void setProviderCheck(DfxProviderCheck iDFXProviderCheck) {
        // Sets the listener that reportCheckResult reads when each queued report runs.
        providerCheck = iDFXProviderCheck;
    }

    /**
     * set IFastAppWhiteList.
     *
     * @param iFastAppWhiteList IFastAppWhiteList
     */
    public static void setAppWhiteList(IFastAppWhiteList iFastAppWhiteList) {
        // Sets the remote list source read by isAllowedPackage and isInWhiteList. isTrustedApp
        // reads FastAppWhiteListProvider instead.
        appWhiteList = iFastAppWhiteList;
    }
}
