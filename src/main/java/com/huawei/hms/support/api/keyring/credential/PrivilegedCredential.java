/*
 * A credential for fast apps and web apps whose content is fetched through the privileged keyring
 * call. getContent first checks that the credential is available, then that the caller is not an
 * Android app. It reports the first failure to the callback without contacting the service.
 * Otherwise it sends the app identity and credential id to CredentialHmsService. Equality and
 * hashing defer to Credential, with canEqual limiting matches to PrivilegedCredential objects.
 */
package com.huawei.hms.support.api.keyring.credential;

import java.util.HashMap;
import java.util.Map;

import lombok.ToString;

/**
 * Applicable to Fast Apps and H5 Apps only.
 *
 */
@ToString(callSuper = true)
public class PrivilegedCredential extends Credential {

    public PrivilegedCredential(String id,
            String name,
            CredentialType credentialType,
            Boolean available,
            Boolean isPermanent,
            long invalidTime,
            long validTime,
            long createTime,
            CredentialHmsService credentialHmsService) {
        super(id, name, credentialType, available, isPermanent, invalidTime, validTime, createTime, credentialHmsService);
    }

    /**
     * Get credential content
     *
     * @param appIdentity appIdentity
     * @param callback callback
     */
    public void getContent(AppIdentity appIdentity, CredentialCallback<byte[]> callback) {
        if (!getAvailable()) {
            callback.onFailure(CredentialErrorCode.INVALIDATION_ERROR.getCode(), "The credential is invalided.");
            return;
        }
        if (!checkAppIdentityType(appIdentity, callback)) {
            return;
        }
        // The service serializes this map to JSON, with the keys appIdentity and id.
        Map<String, Object> param = new HashMap<>();
        param.put("appIdentity", appIdentity);
        param.put("id", getId());
        credentialHmsService.getContentPrivileged(param,
                new ResultListener(callback),
                new ErrorListener(callback));
    }

    private boolean checkAppIdentityType(AppIdentity appIdentity, CredentialCallback<byte[]> callback) {
        // Any identity that is not an AndroidAppIdentity passes, including null.
        if (appIdentity instanceof AndroidAppIdentity) {
            callback.onFailure(CredentialErrorCode.INVOKER_ERROR.getCode(),
                    "Android apps are not supported. The invoking type should be fast apps or web apps.");
            return false;
        }
        return true;
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof PrivilegedCredential;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PrivilegedCredential)) {
            return false;
        }
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows it.
        if (!((PrivilegedCredential) o).canEqual(this)) {
            return false;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
