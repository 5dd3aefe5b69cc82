/*
 * Hands out a new VirtualPackageResolver as the CertificateFetcher on each create call.
 */
package com.huawei.fastapp;

public class ApiFactory {

    public static CertificateFetcher create() {
        return new VirtualPackageResolver();
    }
}
