// Stand-in for the secure SDK's strict host-name check: OkHttp's verifier (RFC 2818, a wildcard stands for one
// left-most label only).
package com.huawei.secure.android.common.ssl.hostname;

import okhttp3.internal.tls.OkHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class StrictHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }
}
