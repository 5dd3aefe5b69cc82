package com.huawei.hms.support.api.keyring.credential;

import java.util.List;

/**
 * For Fast Apps and H5 Apps
 *
 */
public interface PrivilegedCredentialClient {

    /**
     * Access credential from keyring.
     *
     * @param invokerAppIdentity The app that need to get app credential.
     * @param targetAppIdentity The app whose credential need to be get.
     * @param credentialType The type of credential which will be get.
     * @param credentialName The name of credential which will be get.
     * @param callback The callback method when check is success or not
     */
    void getCredential(AppIdentity invokerAppIdentity,
            AppIdentity targetAppIdentity,
            CredentialType credentialType,
            String credentialName,
            CredentialCallback<PrivilegedCredential> callback);

    /**
     * Find credentials from keyring for the app.
     *
     * @param invokerAppIdentity The app who call this api
     * @param targetAppIdentityList The app list will be find credential
     * @param credentialName The credential name which want to find
     * @param callback The callback method when query action is done
     */
    void findCredential(AppIdentity invokerAppIdentity,
            List<AppIdentity> targetAppIdentityList,
            String credentialName,
            CredentialCallback<List<PrivilegedCredential>> callback);

    /**
     * Save credential to keyring.
     *
     * @param invokerAppIdentity invokerAppIdentity
     * @param credential credential
     * @param text text
     * @param callback callback
     */
    void saveCredential(AppIdentity invokerAppIdentity, Credential credential, String text, CredentialCallback<Void> callback);

    /**
     * Delete credential from keyring.
     *
     * @param invokerAppIdentity The app that need to get app credential.
     * @param credential The credential which will be delete.
     * @param callback The callback method when query request is done.
     */
    void deleteCredential(AppIdentity invokerAppIdentity, Credential credential, CredentialCallback<Void> callback);

    /**
     * Check if current hms version support keyring.
     *
     * @param callback The callback method when check is success or not
     */
    void isSupported(CredentialCallback<Boolean> callback);
}
