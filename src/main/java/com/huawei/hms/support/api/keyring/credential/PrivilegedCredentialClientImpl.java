/*
 * Implements the privileged credential client. Each public operation first checks its arguments
 * locally and reports any problem straight to the caller's callback. It then packs the arguments
 * into a named parameter map and hands it to a shared PrivilegedHmsService. Replies come back
 * through small listener classes that forward results, or mapped error codes, to the same
 * callback. Requests made for Android app identities are rejected before anything is sent. The
 * service lives in a static field that each new instance replaces, and the success listeners read
 * it when a reply arrives to attach it to the credentials they rebuild.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.keyring_credential_inner.ApiChecker;
import com.huawei.hms.keyring_credential_inner.ApiExceptionMapper;
import com.huawei.hms.keyring_credential_inner.CredentialException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PrivilegedCredentialClientImpl implements PrivilegedCredentialClient {
    /**
     * Shared by all instances and replaced by each constructor, so credentials rebuilt by the
     * listeners get whichever service is current when the reply arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private static PrivilegedHmsService service;
    
    /**
     * Context passed to ParamUtil and Credential.checkParam for validation.
     */
    private final Context context;
    
    public PrivilegedCredentialClientImpl(Context context) {
        this.context = context;
        // Building a new service here replaces the static one for every existing client as well.
        if ((context instanceof Activity)) {
            setService(new PrivilegedHmsService((Activity) context));
        } else {
            setService(new PrivilegedHmsService(context));
        }
    }

    @Override
    public void deleteCredential(AppIdentity appIdentity, Credential credential, CredentialCallback<Void> cb) {
        // Null checks come first so the later checks never see a null credential or identity; the
        // callback gets PARAM_ERROR and nothing is sent.
        if ((credential == null) || (appIdentity == null)) {
            cb.onFailure(ApiChecker.PARAM_ERROR.getErrorCode(),
                    "the credential or invoker is empty.");
            return;
        }
        // checkAppIdentity reports its own failure and returns false, while credential.checkParam
        // throws CredentialException, which is caught below and passed to the callback.
        try{
            if (checkAppIdentity(appIdentity, cb)) {
                credential.checkParam(context);
                Map<String, Object> params = new HashMap<>();
                params.put("appIdentity", appIdentity);
                params.put("credential", credential);
                // Delete has no payload, so VoidSuccessListener hands null to the callback.
                service.sendDeleteCredential(params, new VoidSuccessListener(cb), new ApiFailureListener(cb));
            }
        }catch(CredentialException e){
            cb.onFailure(e.getErrorCode(),e.getMessage());
        }
    }

    @Override
    public void findCredential(AppIdentity appIdentity, List<AppIdentity> trustedApps, String sharingInfo,
            CredentialCallback<List<PrivilegedCredential>> cb) {
        // Only appIdentity is required; trustedApps and sharingInfo go into the map without any
        // check.
        if (appIdentity == null) {
            cb.onFailure(ApiChecker.PARAM_ERROR.getErrorCode(),
                    "the appIdentity is empty.");
            return;
        }
        if (checkAppIdentityForList(appIdentity, cb)) {
            Map<String, Object> params = new HashMap<>();
            params.put("appIdentity", appIdentity);
            params.put("trustedApps", trustedApps);
            params.put("sharingInfo", sharingInfo);
            // The list listener rebuilds each returned credential before handing the list on.
            service.sendFindCredential(params,new CredentialListSuccessListener(cb),new ApiFailureListener(cb));
        }
    }

    @Override
    public void getCredential(AppIdentity appIdentity, AppIdentity owner, CredentialType type, String username,
            CredentialCallback<PrivilegedCredential> cb) {
        // All checks, including the handling of null arguments, happen in checkCredentialParams;
        // on false the callback has already been told.
        if (checkCredentialParams(appIdentity, owner, type, username, cb)) {
            Map<String, Object> params = new HashMap<>();
            params.put("appIdentity", appIdentity);
            params.put("owner", owner);
            params.put("credentialType", type);
            params.put("username", username);
            service.sendGetCredential(params,new CredentialSuccessListener(cb), new ApiFailureListener(cb));
        }
    }

    @Override
    public void isSupported(CredentialCallback<Boolean> cb) {
        // API level 24 is Android 7.0; older devices get ANDROID_VERSION_ERROR, and no remote call
        // is made.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            cb.onSuccess(Boolean.TRUE);
        } else {
            cb.onFailure(ApiChecker.ANDROID_VERSION_ERROR
                    .getErrorCode(),"Only EMUI 5.0, Android 7.0, and later versions are supported.");
        }
    }

    @Override
    public void saveCredential(AppIdentity appIdentity, Credential credential, String sharingInfo,
            CredentialCallback<Void> cb) {
        // Same guard as deleteCredential; sharingInfo is optional and is sent unchecked.
        if ((appIdentity == null) || (credential == null)) {
            cb.onFailure(ApiChecker.PARAM_ERROR
                    .getErrorCode(),"the credential or invoker is empty.");
            return;
        }
        try{
            if (checkAppIdentity(appIdentity, cb)) {
                credential.checkParam(context);
                Map<String, Object> params = new HashMap<>();
                params.put("appIdentity", appIdentity);
                params.put("credential", credential);
                params.put("sharingInfo", sharingInfo);
                service.sendSaveCredential(params,new VoidSuccessListener(cb),new ApiFailureListener(cb));
            }
        }catch(CredentialException e){
            cb.onFailure(e.getErrorCode(),e.getMessage());
        }
    }
    
    /**
     * Returns true when the identity may invoke a save or delete. An AndroidAppIdentity fails with
     * INVOKER_ERROR, and any other identity goes to ParamUtil.checkInvoker, whose
     * CredentialException becomes a callback failure. On false the callback has already been
     * called, so callers must simply stop.
     */
    private boolean checkAppIdentity(AppIdentity appIdentity, CredentialCallback<Void> cb) {
        try {
            if (appIdentity instanceof AndroidAppIdentity) {
                cb.onFailure(ApiChecker.INVOKER_ERROR
                                .getErrorCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }
            ParamUtil.checkInvoker(context, appIdentity);
        } catch (CredentialException e) {
            cb.onFailure(e.getErrorCode(),e.getMessage());
            return false;
        }
        return true;
    }
    
    private static void setService(PrivilegedHmsService paramPrivilegedHmsService) {
        service = paramPrivilegedHmsService;
    }

    /**
     * Read by the success listeners when a reply arrives; null until the first client is
     * constructed.
     */
    public static PrivilegedHmsService getService() {
        return service;
    }
    
    /**
     * Bridges task failures to the caller's callback: ApiExceptionMapper maps the exception, and
     * its status code and message become the callback's error code and reason.
     */
    public static final class ApiFailureListener
    implements OnFailureListener
{
    private final CredentialCallback callback;

    public ApiFailureListener(CredentialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception)
    {
        // Precondition: the task fails with an ApiException, since the exception is cast before
        // mapping.
        com.huawei.hms.common.ApiException localApiException = ApiExceptionMapper.map((com.huawei.hms.common.ApiException)exception);
        this.callback.onFailure(localApiException.getStatusCode(), localApiException.getMessage());
    }
}
    
    /**
     * Forwards a completed no-payload task to the callback; the value is null for save and delete
     * because VoidRequestCall parses every reply to null.
     */
    public static final class VoidSuccessListener
    implements OnSuccessListener<Void>
{
    private final CredentialCallback<Void> callback;

    public VoidSuccessListener(CredentialCallback<Void>  callback) {
        this.callback = callback;
    }

    public void onSuccess(Void paramVoid)
    {
        this.callback.onSuccess(paramVoid);
    }
}
    
    /**
     * Handles find replies by rebuilding each credential as a PrivilegedCredential bound to the
     * current static service.
     */
    public static final class CredentialListSuccessListener implements OnSuccessListener<List<PrivilegedCredential>>
    {
        private final CredentialCallback<List<PrivilegedCredential>> callback;
    
        public CredentialListSuccessListener(CredentialCallback<List<PrivilegedCredential>>  callback) {
            this.callback = callback;
        }
    
        @Override
        public void onSuccess(List<PrivilegedCredential> paramList)
        {
            // A null list from the task yields an empty list rather than null, so the callback
            // always receives a list.
            List resultList = new ArrayList<>();
            if (paramList != null)
            {
                // Copies each returned credential, attaching the current service.
                for (Credential credential : paramList)
                {
                    // The setters below copy the fields this constructor does not take; a field
                    // added to credentials must be copied both here and in
                    // CredentialSuccessListener.
                    Credential credentialNew = new PrivilegedCredential(
                            credential.getId(),
                            credential.getUsername(), 
                            credential.getType(), 
                            credential.getUserAuth(), 
                            credential.getAvailable(), 
                            credential.getTimeCreated(), 
                            credential.getTimeUpdated(), 
                            credential.getTimeUsed(),
                            getService());
                    credentialNew.setTag(credential.getTag());
                    credentialNew.setOwner(credential.getOwner());
                    credentialNew.setSyncable(credential.getSyncable());
                    credentialNew.setSyncable(credential.getSyncable());
                    credentialNew.setAvatarUrl(credential.getAvatarUrl());
                    credentialNew.setSharedWith(credential.getSharedWith());
                    credentialNew.setDisplayName(credential.getDisplayName());
                    resultList.add(credentialNew);
                }
            }
            this.callback.onSuccess(resultList);
        }
    }
    
    /**
     * Handles get replies: a non-null credential is rebuilt and bound to the current service, and
     * a null one is passed on as null.
     */
    public static final class CredentialSuccessListener implements OnSuccessListener<PrivilegedCredential> {
        private final CredentialCallback<PrivilegedCredential> callback;
    
        /**
         * Private, so only the enclosing client can create it.
         */
        private CredentialSuccessListener(CredentialCallback<PrivilegedCredential>  callback) {
            this.callback = callback;
        }
    
        @Override
        public void onSuccess(PrivilegedCredential credential)
        {
            if (credential != null)
            {
                Credential credentialNew = new PrivilegedCredential(
                        credential.getId(),
                        credential.getUsername(), 
                        credential.getType(),
                        credential.getUserAuth(), 
                        credential.getAvailable(), 
                        credential.getTimeCreated(), 
                        credential.getTimeUpdated(), 
                        credential.getTimeUsed(),
                        getService());
                credentialNew.setTag(credential.getTag());
                credentialNew.setSyncable(credential.getSyncable());
                credentialNew.setOwner(credential.getOwner());
                credentialNew.setSyncable(credential.getSyncable());
                credentialNew.setAvatarUrl(credential.getAvatarUrl());
                credentialNew.setSharedWith(credential.getSharedWith());
                credentialNew.setDisplayName(credential.getDisplayName());
                ((CredentialCallback) this.callback).onSuccess(credentialNew);
            }
            else{
                // A null result is reported as success with null, not as a failure.
                this.callback.onSuccess(null);
            }
        }
    }
    
    /**
     * Validation for getCredential. It rejects an AndroidAppIdentity with INVOKER_ERROR, then
     * checks username, owner, type and the invoker in that order with ParamUtil.checkParam, so a
     * failure in an earlier check is the one reported. Returns false after reporting and true when
     * every check passes.
     */
    private boolean checkCredentialParams(AppIdentity appIdentity, AppIdentity owner, CredentialType type,
            String username, CredentialCallback<PrivilegedCredential> cb) {
        try {
            
            if (appIdentity instanceof AndroidAppIdentity) {
                cb.onFailure(ApiChecker.INVOKER_ERROR
                                .getErrorCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }
            ParamUtil.checkParam(context, "username", username);
            ParamUtil.checkParam(context, "owner", owner);
            ParamUtil.checkParam(context, "type", type);
            ParamUtil.checkParam(context, "invoker", appIdentity);
        } catch (CredentialException e) {
            cb.onFailure(e.getErrorCode(),e.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * Same checks as checkAppIdentity, differing only in callback type, for findCredential.
     */
    private boolean checkAppIdentityForList(AppIdentity appIdentity, CredentialCallback<List<PrivilegedCredential>> cb) {
        try {
            if (appIdentity instanceof AndroidAppIdentity) {
                cb.onFailure(ApiChecker.INVOKER_ERROR
                                .getErrorCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }
            ParamUtil.checkInvoker(context, appIdentity);
        } catch (CredentialException e) {
            cb.onFailure(e.getErrorCode(),e.getMessage());
            return false;
        }
        return true;
    }
    
}
