/*
 * Decides whether a request may proceed. The request's certificate must first match the stored
 * one, either directly or through a checker hook from the service locator. The request must then
 * hold every permission listed in the certificate info. Each outcome is logged.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class AuthChecker {
    public static final String TAG = "AuthUtils";

    /**
     * 检查应用签名证书是否有效，并校验权限
     *
     * @param certInfo    证书信息
     * @param requestInfo 包含应用签名证书的请求信息
     * @return 是否通过校验
     */
    public static boolean checkCertAndPermission(CertInfo certInfo, RequestInfo requestInfo) {
        // The certificate check comes first, and a failure returns false before permissions are
        // looked at.
        if (verifyCert(certInfo, requestInfo)) {
            FastLogUtils.iF(TAG, "certification valid");
        } else {
            FastLogUtils.wF(TAG, "certification invalid");
            return false;
        }

        // 校验权限
        if (!certInfo.getPermissions().isEmpty()
                && (requestInfo.getPermissions() == null
                || !requestInfo.getPermissions().containsAll(certInfo.getPermissions()))
        ) {
            // Reached when the certificate lists permissions and the request's list is null or
            // lacks at least one of them. For example, certificate {A,B} with request {A} fails.
            // An empty certificate list passes any request.
            FastLogUtils.iF(TAG, "check permission fail");
            return false;
        }
        FastLogUtils.iF(TAG, "check permission success");
        return true;
    }

    /**
     * 校验应用签名证书是否有效
     *
     * @param certInfo    证书信息
     * @param requestInfo 包含应用签名证书的请求信息
     * @return 是否通过校验
     */
    public static boolean verifyCert(CertInfo certInfo, RequestInfo requestInfo) {
        // Equal certificate strings pass without calling the hook. The stored certificate must not
        // be null, or this line throws.
        if (certInfo.getCertificate().equals(requestInfo.getCertificate())) {
            return true;
        }

        // For certificates that differ, the object returned by getNetworkAdapter decides from the
        // identifier, the stored certificate and the requested one. If none is registered, the
        // check returns false.
        CertCheckerHook checker = ServiceLocator.getInstance().getNetworkAdapter();
        if (checker == null) {
            FastLogUtils.eF(TAG, "rpkCertCheckerHook is null");
            return false;
        }
        boolean isValidCert = checker.isValidCert(certInfo.getIdentifier(), certInfo.getCertificate(),
                requestInfo.getCertificate());
        FastLogUtils.iF(TAG, "isValidCert: " + isValidCert);
        return isValidCert;
    }
}
