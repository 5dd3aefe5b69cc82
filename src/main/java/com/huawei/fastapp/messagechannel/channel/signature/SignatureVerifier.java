/*
 * Checks whether an installed package carries a signing certificate whose hash is in an expected
 * list, looking the package up through the PackageManager. Both verify and isInstalled go through
 * queryPackageInfo, so a missing package reads as unverified and as not installed.
 */
package com.huawei.fastapp.messagechannel.channel.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.messagechannel.channel.SignatureHashUtils;

public class SignatureVerifier {
    private String packageName;
    private String[] signatures;
    private Context context;

    public SignatureVerifier(Context context, String packageName, String[] signatures) {
        this.context = context;
        this.packageName = packageName;
        this.signatures = signatures;
    }

    public boolean verify() {
        // No expected hashes means no constraint, so verification passes even if the package is
        // not installed.
        if (signatures == null || signatures.length == 0) {
            return true;
        }
        PackageInfo pkg = queryPackageInfo();
        if (null == pkg) {
            return false;
        }
        // Passes on the first certificate whose hash equals any expected entry; one match among
        // several certificates is enough.
        for (Signature sign : pkg.signatures) {
            String hash = SignatureHashUtils.getSignatureHash(sign.toByteArray());
            for (String signature : signatures) {
                if (TextUtils.equals(signature, hash)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInstalled() {
        return queryPackageInfo() != null;
    }

    /**
     * Returns null when no package with this name is installed.
     */
    private PackageInfo queryPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getSignatures() {
        return signatures;
    }
}
