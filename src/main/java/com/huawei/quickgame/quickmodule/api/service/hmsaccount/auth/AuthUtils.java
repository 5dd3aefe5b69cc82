/*
 * Accepts an app when its certificate equals the one in an auth record and the record grants every
 * requested permission. An empty request needs only the certificate match.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.AuthBean;

import java.util.List;

/**
 * AuthUtils
 *
 */
public class AuthUtils {
    private static final String TAG = "AuthUtils";

    /**
     * checkH5App
     *
     * <p>判断应用是否获得授权：证书一致，且请求的权限全部包含在已授权的权限列表中，则认证通过</p>
     *
     * @param certificate        参数certificate
     * @param requestPermissionList 请求的权限列表
     * @param h5AuthBean         参数h5_auth_bean
     * @return boolean
     *
     */
    public static boolean checkH5App(String certificate, List<String> requestPermissionList, AuthBean h5AuthBean) {
        // 校验证书
        if (certificate == null) {
            // A null certificate is rejected before the comparison, so equals is never called on
            // null.
            FastLogUtils.eF(TAG, "App certification is null.");
            return false;
        }
        // 证书相同，则进行下一步权限判断
        if (certificate.equals(h5AuthBean.getCertificate())) {
            // Example: a request of [a] against a record granting [a, b] passes, while [a, c]
            // fails. A record whose permission list is null fails any non-empty request.
            if (requestPermissionList.isEmpty()) {
                return true;
            }
            // 证书相同，requestPermissionList为多个权限则判断
            return h5AuthBean.getPermissionList() != null
                    && h5AuthBean.getPermissionList().containsAll(requestPermissionList);
        } else {
            // 证书不相同，直接返回false
            return false;
        }
    }
}
