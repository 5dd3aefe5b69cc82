/*
 * Checks whether a given package is installed and whether any of its signing certificates has a
 * SHA-256 hex digest equal to one of the expected hashes. Both checks get package info through
 * getPackageInfo4, which returns null when there is no context, the package is not found or the
 * package manager throws a runtime exception. A null result makes both checks report false.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用签名校验工具类
 */
public class PackageSignatureChecker {
    public String packageName;

    /**
     * The expected digests are lowercased with Locale.US before comparison, so the case mapping
     * does not depend on the device locale.
     */
    public String[] signatureHashes;

    public Context context;

    public PackageSignatureChecker(Context context, String packageName, String... signatureHashes) {
        this.context = context;
        this.packageName = packageName;
        this.signatureHashes = signatureHashes;
    }

    /**
     * 判断应用是否已经安装
     *
     * @return 是否已安装
     */
    public boolean isInstalled() {
        return this.getPackageInfo4() != null;
    }

    /**
     * 判断应用签名Hash值是否匹配
     *
     * @return 签名是否匹配
     */
    public boolean hasMatchingSignature() {
        // A null or empty expected list gives false even when the package is installed.
        if (this.signatureHashes != null && this.signatureHashes.length != 0) {
            PackageInfo packageInfo = this.getPackageInfo4();
            if (packageInfo == null) {
                return false;
            } else {
                Signature[] signatures = packageInfo.signatures;
                int signatureCount = signatures.length;

                for (int i = 0; i < signatureCount; ++i) {
                    Signature signature = signatures[i];
                    String signatureHash = HashUtils.sha256Hex(signature.toByteArray());
                    String[] expectHashes = this.signatureHashes;
                    int expectCount = expectHashes.length;

                    for (int j = 0; j < expectCount; ++j) {
                        String expectHash = expectHashes[j];

                        // A null expected entry is compared as an empty string, so it matches only
                        // an empty digest.
                        if (expectHash == null) {
                            expectHash = "";
                        }

                        // One match between any certificate and any expected hash is enough; the
                        // loops try every pair until one matches.
                        if (TextUtils.equals(expectHash.toLowerCase(Locale.US), signatureHash)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    public final PackageInfo getPackageInfo4() {
        if (this.context == null) {
            return null;
        } else {
            try {
                // The flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array
                // that hasMatchingSignature reads.
                return this.context.getPackageManager().getPackageInfo(this.packageName, 64);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            } catch (RuntimeException e) {
                new StringBuilder().append("RuntimeException.").append(e.getMessage());
                return null;
            }
        }
    }

    public String getPackageName() {
        return this.packageName;
    }
}
