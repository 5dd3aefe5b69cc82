/*
 * Decides whether a calling package may receive this app's log files, and shares those files with
 * it. isCallerAllowed requires LogCore primary writing to be enabled and a non-empty package name,
 * then defers to verifyCaller. verifyCaller accepts only MYCENTER_PACKAGE, and only when one of
 * its SHA-256 signing-certificate digests from getSignatureDigests equals an entry of
 * TRUSTED_SIGNATURES and an activity of that package resolves MYCENTER_LAUNCHER_ACTION.
 * grantLogFileUris picks log files up to MAX_LOG_BYTES, grants MYCENTER_PACKAGE read access to
 * their FileProvider URIs and puts the URIs in the intent under EXTRA_GRANTED_URIS.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CallerVerifier {
    public static final String HEX_ZERO = "0";

    public static final String DIGEST_ALGORITHM = "SHA256";

    public static final char SEPARATOR = ':';

    public static final String EXTRA_GRANTED_URIS = LogReportConstants.EXTRA_LOG_FILE_URIS;

    public static final String TAG = "LogUtils";

    public static final String MYCENTER_LAUNCHER_ACTION = "com.huawei.mycenter.launcher";

    public static final String MYCENTER_PACKAGE = "com.huawei.mycenter";

    public static final String FILE_PROVIDER_SUFFIX = ".fileProvider";

    public static final String LOG_DIR_SUFFIX = ".fastapp.engine.log";

    /**
     * Evaluates to 104,857,600 bytes; the product fits in int before it is widened to long.
     */
    public static final long MAX_LOG_BYTES = 100 * 1024 * 1024;

    /**
     * Entries must use the uppercase, colon-separated hex form built by getSignatureDigests,
     * because matching is exact string equality.
     */
    public static final String[] TRUSTED_SIGNATURES = {"BC:8B:6B:E3:AD:05:B9:75:2F:31:71:FA:23:2D:4B:5E:A9:3E:DB:88:AF:6E:56:10:0E:8F:56:EA:8B:D9:4E:F6"};

    /**
     * Returns false without looking up the package when primary writing is disabled or the name is
     * null or empty; otherwise returns verifyCaller's result.
     */
    public static boolean isCallerAllowed(Context context, String callerPkg) {
        if (!LogCore.isPrimaryWriteEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(callerPkg)) {
            return false;
        }
        boolean checkResult = verifyCaller(context, callerPkg);

        new StringBuilder().append("verifyCaller: ").append(checkResult);
        return checkResult;
    }

    /**
     * A failed lookup gives null digests, which containsAnyMatch treats as no match.
     */
    public static boolean hasMatchingSignature(Context context, String packageName, String[] trustedSigs) {
        return containsAnyMatch(trustedSigs, getSignatureDigests(context, packageName));
    }

    /**
     * True as soon as any element of the first array equals any element of the second; a null or
     * empty array on either side gives false. For example, {"A","B"} against {"C","B"} returns
     * true on the second outer pass.
     */
    public static boolean containsAnyMatch(String[] array, String[] array2) {
        if (array != null && array.length != 0 && array2 != null && array2.length != 0) {
            for (String str : array) {
                for (String str2 : array2) {
                    if (TextUtils.equals(str, str2)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static void grantLogFileUris(@NonNull Context context, @NonNull Intent intent) {
        // Below API level 24 the intent gets no extra at all, which is also the outcome when the
        // log directory is missing or the path lookup throws; only an existing but empty directory
        // yields an empty list extra.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        File fileT = null;

        try {
            String canonicalPath = context.getFilesDir().getCanonicalPath();
            if (TextUtils.isEmpty(canonicalPath)) {
                return;
            }
            fileT = new File(canonicalPath, LogCore.getLogSubDir());
            if (!fileT.exists()) {
                return;
            }
        } catch (IOException e) {
            new StringBuilder().append("context, onAction getFilesDir | getCanonicalPath error: ").append(e.getMessage());
            return;
        }
        File[] logFiles = fileT.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (logFiles == null || logFiles.length <= 0) {
            ArrayList<Uri> emptyUris = new ArrayList<>();
            intent.putParcelableArrayListExtra(EXTRA_GRANTED_URIS, emptyUris);
            return;
        }
        new StringBuilder().append("fileToGrantUriList, log file count: ").append(logFiles.length);
        // The order set by LogFileWriter2.compareByModified decides which files are kept first
        // when the size cap is reached.
        Arrays.sort(logFiles, LogFileWriter2::compareByModified);
        long totalBytes = 0;
        ArrayList<File> fileList = new ArrayList<>();
        File[] files = logFiles;
        // Each file is added to the running total and backed out again if the total passes the
        // cap, so a later smaller file can still fit. With sizes of 60, 50 and 30 MiB: 60 is kept,
        // 110 exceeds the cap so 50 is dropped, and 90 keeps the 30 MiB file.
        for (File file : files) {
            new StringBuilder().append("fileToGrantUriList, sort after file name: ").append(file.getName());
            totalBytes += file.length();
            if (totalBytes <= MAX_LOG_BYTES) {
                fileList.add(file);
            } else {
                totalBytes -= file.length();
            }
        }
        new StringBuilder().append("fileToGrantUriList, returnSize: ").append(fileList.size());

        // Must name a FileProvider whose paths cover the log directory; otherwise getUriForFile
        // throws IllegalArgumentException, which grantLogFileUri catches for each file.
        String authority = context.getPackageName() + LOG_DIR_SUFFIX + FILE_PROVIDER_SUFFIX;
        ArrayList<Uri> uris = new ArrayList<>();
        for (File logFile : fileList) {
            new StringBuilder().append("fileToGrantUriList, return file name: ").append(logFile.getName());
            grantLogFileUri(context, authority, uris, logFile);
        }
        intent.putParcelableArrayListExtra(EXTRA_GRANTED_URIS, uris);
    }

    /**
     * Adds a URI only when mapping succeeds, so one failing file is skipped without stopping the
     * loop. Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so access is read-only.
     */
    public static void grantLogFileUri(@NonNull Context context, String authority, ArrayList<Uri> uris, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            context.grantUriPermission(MYCENTER_PACKAGE, uri, 1);
            uris.add(uri);
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("fileToGrantUriList, onAction mapLogFileToUri error: ").append(e.getMessage());
        }
    }

    /**
     * Returns one digest per signer, or null when the package is not found, SHA-256 is
     * unavailable, a runtime error occurs, or the signature array is null or empty. For example,
     * digest bytes 0x0A and 0xFF become "0A:FF".
     */
    public static String[] getSignatureDigests(Context context, String packageNameParam) {
        String[] signatureDigests = null;
        try {
            Signature[] signArray = context.getPackageManager().getPackageInfo(packageNameParam, PackageManager.GET_SIGNATURES).signatures;

            if (signArray != null && signArray.length > 0) {
                signatureDigests = new String[signArray.length];
                int index = 0;
                for (Signature signature : signArray) {
                    String str;
                    String str2;
                    byte[] bytes = signature.toByteArray();
                    byte[] digest = MessageDigest.getInstance(DIGEST_ALGORITHM).digest(bytes);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < digest.length; i++) {
                        // Masking with 255 maps a negative byte to 0..255, so -1 becomes "FF"
                        // rather than a sign-extended "ffffffff".
                        str = Integer.toHexString(digest[i] & 255).toUpperCase(Locale.US);
                        // Pads single hex digits, so 0x0A gives "0A" and every byte takes exactly
                        // two characters.
                        if (str.length() == 1) {
                            stringBuffer.append("0");
                        }
                        stringBuffer.append(str);
                        stringBuffer.append(SEPARATOR);
                    }
                    str2 = stringBuffer.toString();
                    // Drops the separator appended after the last byte.
                    signatureDigests[index] = str2.substring(0, str2.length() - 1);
                    index++;
                }
                return signatureDigests;
            }
        }catch (PackageManager.NameNotFoundException e) {
            new StringBuilder().append("sha256, NameNotFoundException: ").append(e.getMessage());
            return null;
        }  catch (NoSuchAlgorithmException e) {
            new StringBuilder().append("sha256, NoSuchAlgorithmException: ").append(e.getMessage());
            return null;
        } catch (RuntimeException e) {
            new StringBuilder().append("sha256, RuntimeException: ").append(e.getMessage());
            return null;
        }
        return signatureDigests;
    }

    public static boolean verifyCaller(Context context, String callerPkg) {
        if (TextUtils.isEmpty(callerPkg)) {
            new StringBuilder().append("verifyCaller, callerPkg[").append(callerPkg).append("] not match");
            return false;
        }
        // Any other non-empty package name falls through to false. The signature check runs before
        // the activity query.
        if (MYCENTER_PACKAGE.equals(callerPkg)) {
            boolean isSignatureMatch = hasMatchingSignature(context, callerPkg, TRUSTED_SIGNATURES);
            if (!isSignatureMatch) {
                return false;
            }
            Intent intent = new Intent(MYCENTER_LAUNCHER_ACTION);
            // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT. The
            // check passes only if at least one resolving activity belongs to MYCENTER_PACKAGE, so
            // another app handling the same action does not count.
            List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null) {
                return false;
            }
            for (ResolveInfo resolveInfo : list) {
                if (MYCENTER_PACKAGE.equals(resolveInfo.activityInfo.packageName)) {
                    return true;
                }
            }
            new StringBuilder().append("verifyCaller, caller[")
                .append(callerPkg)
                .append("]")
                .append(" not contain action>>")
                .append(MYCENTER_LAUNCHER_ACTION);
            return false;
        }
        new StringBuilder().append("verifyCaller, callerPkg[").append(callerPkg).append("] not match");
        return false;
    }


}
