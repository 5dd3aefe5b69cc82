package com.huawei.fastapp;

import android.content.Context;

/**
 * Gives the signing certificate of a mini-program run by the applet host, by its package name,
 * for the account authorization of that mini-program.
 */
public interface CertificateProvider {
    String getCertificate(Context context, String packageName);
}
