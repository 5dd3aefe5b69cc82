/*
 * Bridges scripts to the keyring's privileged credential client for five operations: find, read
 * content, save, delete, and a support check. Each call validates the SDK instance, the parameters
 * and the invoking app identity supplied by the subclass, and maps the JSON parameters to a
 * CredentialBean. It then calls the client asynchronously and answers the JSCallback from the
 * client's success or failure handler, with 200 for a missing context or invoker and 202 for bad
 * parameters. findCredential caches every returned credential in a map keyed by its bean, and
 * getCredentialContent can only read credentials found there, so a find must come before a content
 * read. Delete, and save when an owner is given, first fetch the stored credential by owner, type
 * and username before acting on it.
 */
package com.huawei.fastapp.api.module.securitydatashield;

import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.securitydatashield.bean.AppIdentityBean;
import com.huawei.fastapp.api.module.securitydatashield.bean.CredentialBean;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.Credential;
import com.huawei.hms.support.api.keyring.credential.CredentialCallback;
import com.huawei.hms.support.api.keyring.credential.CredentialType;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredential;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialClient;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialManager;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Module(name = "service.basedatashield")
public abstract class BaseDataShieldModule extends QAModule {
    private static final String TAG = "SecurityDataShieldModule";
    /**
     * Key in findCredential's parameters that holds the list of trusted app identities.
     */
    private static final String JSON_KEY_TRUST_APPS = "trustedApps";
    /**
     * Filled by findCredential and read by getCredentialContent; lookups rely on how
     * CredentialBean defines equals and hashCode, since a bean parsed from script JSON must match
     * one created from a found credential.
     */
    private final HashMap<CredentialBean, PrivilegedCredential> credencialMap = new HashMap<>();

    /**
     * Identity of the calling app; every public API except getProvider fails with code 200 when it
     * is null, and the callbacks call it again rather than reuse the first result.
     */
    public abstract AppIdentity getCurrentAppIdentity();

    /**
     * Overwrites the display fields, content, tag, sync flag and share list of a fetched
     * credential with the bean's values, encoding new content with CONTENT_CHARSET, and returns
     * the same object. A null credential gives null, and a null newContent is passed on as null.
     */
    private PrivilegedCredential credentialSetValue(PrivilegedCredential credential,
                                                   CredentialBean credentialBean,
                                                   List<AppIdentity> sharedWith) {
        if (credential == null) {
            return null;
        }
        credential.setAvatarUrl(credentialBean.getAvatarUrl());
        credential.setDisplayName(credentialBean.getDisplayName());
        credential.setNewContent(credentialBean.getNewContent() == null ? null
                : credentialBean.getNewContent().getBytes(CredentialBean.CONTENT_CHARSET));
        credential.setTag(credentialBean.getTag());
        credential.setSyncable(credentialBean.getSyncable());
        credential.setSharedWith(sharedWith);

        return credential;
    }

    /**
     * Maps the bean's numeric type: 0 gives PASSWORD, 1 gives TOKEN, and every other value, such
     * as 2 or -1, falls through to FEDERATION.
     */
    private CredentialType getCredentialType(CredentialBean credential) {
        int type = credential.getType();
        CredentialType credentialType;
        if (type == 0) {
            credentialType = CredentialType.PASSWORD;
        } else if (type == 1) {
            credentialType = CredentialType.TOKEN;
        } else {
            credentialType = CredentialType.FEDERATION;
        }
        return credentialType;
    }

    /**
     * The bean builds the new credential itself; this is used only on the create path of
     * saveCredential.
     */
    private Credential getNewCredential(CredentialBean credential) {
        return credential.buildCredential();
    }

    /**
     * A missing owner bean becomes a null owner rather than an error.
     */
    private AppIdentity getOwner(AppIdentityBean identity) {
        return identity == null ? null : identity.buildAppIdentity();
    }

    /**
     * Builds the sharing statement passed to find and save from the app's asset statements. It
     * keeps entries whose relation list contains the login-credential delegate permission, and
     * entries that have an include key. Without a FastSDKInstance an empty FastAppInfo3 is used.
     */
    private String getSharingInfo() {
        FastAppInfo3 appInfo = new FastAppInfo3();
        if (mQASDKInstance instanceof FastSDKInstance) {
            appInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
        }
        JSONArray statement = appInfo.getAssetStatements();
        // No statements gives an empty string, while statements that all fail to match give an
        // empty JSON array, "[]".
        if (statement == null || statement.size() < 1) {
            return "";
        }
        JSONArray usefulSharePermission = new JSONArray();
        for (int i = 0; i < statement.size(); i++) {
            JSONObject object = statement.getJSONObject(i);
            JSONArray relation;
            // Example: given {relation:[delegate_permission/common.get_login_creds]}, {include:x}
            // and {relation:[other]}, the first two are kept and the third is dropped.
            if (object != null && object.containsKey("relation")
                    && (relation = object.getJSONArray("relation")) != null
                    && relation.contains("delegate_permission/common.get_login_creds")) {
                usefulSharePermission.add(object);
            } else if (object != null && object.containsKey("include")) {
                usefulSharePermission.add(object);
            }
        }
        return usefulSharePermission.toJSONString();
    }

    /**
     * Logs which part is missing; the callers answer with code 200 when this returns true.
     */
    private boolean isContextNull(QASDKInstance qASDKInstance) {
        if (qASDKInstance == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance is null");
            return true;
        }
        if (qASDKInstance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance.getContext() is null");
            return true;
        }
        return false;
    }

    /**
     * Turns the trustedApps array into identities, skipping entries that are not JSON objects or
     * that build a null identity; a null array gives null, not an empty list.
     */
    @Nullable
    private List<AppIdentity> parseTrustApps(@Nullable JSONArray trustApps) {
        if (trustApps == null) {
            return null;
        }
        List<AppIdentity> trustAppList = new ArrayList<>(trustApps.size());
        for (Object trustApp : trustApps) {
            if (trustApp instanceof JSONObject) {
                AppIdentity trustAppInfo =
                        ((JSONObject) trustApp).toJavaObject(AppIdentityBean.class).buildAppIdentity();
                if (trustAppInfo != null) {
                    trustAppList.add(trustAppInfo);
                }
            }
        }
        return trustAppList;
    }

    /**
     * deleteCredential api for jsmodule
     *
     * @param jsonParam JSONObject
     * @param callback  callback
     */
    @JSMethod(target = "service.basedatashield", targetType = TargetType.MODULE, uiThread = false)
    public void deleteCredential(JSONObject jsonParam, final JSCallback callback) {
        // The checks run in a fixed order: context, then params, then invoker. A call that fails
        // several of them reports only the first.
        boolean contextNull = isContextNull(mQASDKInstance);
        if (contextNull) {
            callback.invoke(Result.builder().fail("mWSDKInstance is null", 200));
            return;
        }
        if (jsonParam == null) {
            callback.invoke(Result.builder().fail("params is null", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            callback.invoke(Result.builder().fail("api invoker is null", 200));
            return;
        }
        // The client is obtained from the application context rather than the activity context.
        final PrivilegedCredentialClient client = PrivilegedCredentialManager
                .getPrivilegedCredentialClient(mQASDKInstance.getContext().getApplicationContext());
        CredentialBean credentialBean = null;
        try {
            // toJavaObject can throw on mismatched field types; that case is answered as a
            // parameter error.
            credentialBean = jsonParam.toJavaObject(CredentialBean.class);
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        if (credentialBean == null) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        // Deletion takes two async steps: look up the stored credential by owner, type and
        // username, then delete the exact object the client returned.
        client.getCredential(
                getCurrentAppIdentity(),
                getOwner(credentialBean.getOwner()),
                getCredentialType(credentialBean),
                credentialBean.getUsername(),
                new CredentialCallback<PrivilegedCredential>() {
                    @Override
                    public void onSuccess(PrivilegedCredential privilegedCredential) {
                        // A successful lookup that returns no credential ends here with code 200,
                        // and nothing is deleted.
                        if (privilegedCredential == null) {
                            callback.invoke(Result.builder()
                                    .fail("callback privilegedCredential is null", 200));
                            return;
                        }
                        client.deleteCredential(getCurrentAppIdentity(), privilegedCredential,
                                new CredentialCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        if (callback != null) {
                                            callback.invoke(Result.builder().success("delete success"));
                                        }
                                    }

                                    @Override
                                    public void onFailure(long errorCode, CharSequence description) {
                                        if (callback != null) {
                                            callback.invoke(Result.builder().fail(description, errorCode));
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailure(long errorCode, CharSequence description) {
                        // A lookup failure is passed through with the client's own code and
                        // description.
                        callback.invoke(Result.builder().fail(description, errorCode));
                    }
                });
    }

    /**
     * findCredential api for jsmodule
     *
     * @param jsonParam JSONObject
     * @param callback  callback
     */
    @JSMethod(target = "service.basedatashield", targetType = TargetType.MODULE, uiThread = false)
    public void findCredential(JSONObject jsonParam, final JSCallback callback) {
        // Unlike the other calls, a null jsonParam is accepted and simply means no trusted apps.
        boolean contextNull = isContextNull(mQASDKInstance);
        if (contextNull) {
            callback.invoke(Result.builder().fail("mWSDKInstance is null", 200));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            callback.invoke(Result.builder().fail("api invoker is null", 200));
            return;
        }
        List<AppIdentity> trustedApps = new ArrayList<>();
        if (jsonParam != null) {
            JSONArray trustApps = jsonParam.getJSONArray(JSON_KEY_TRUST_APPS);
            // When the key is absent, parseTrustApps returns null, so the client receives null
            // instead of the empty list created above.
            trustedApps = parseTrustApps(trustApps);
        }
        PrivilegedCredentialClient client = PrivilegedCredentialManager
                .getPrivilegedCredentialClient(mQASDKInstance.getContext().getApplicationContext());
        CredentialCallback<List<PrivilegedCredential>> credentialCallback = new CredentialCallback<List<PrivilegedCredential>>() {
            @Override
            public void onSuccess(List<PrivilegedCredential> privilegedCredentials) {
                // Cleared on every successful answer, so only the latest find's credentials can be
                // read later; a failed find leaves the old entries in place.
                credencialMap.clear();
                if (privilegedCredentials == null) {
                    // A null list is a success with no data and leaves the cache empty.
                    callback.invoke(Result.builder().success());
                } else {
                    List<CredentialBean> credentialBeans = new ArrayList<>(privilegedCredentials.size());
                    for (PrivilegedCredential privilegedCredential : privilegedCredentials) {
                        // The same bean is both the JSON result entry and the cache key, so
                        // getCredentialContent must receive it back with matching fields.
                        CredentialBean credentialBean = new CredentialBean(privilegedCredential);
                        credentialBeans.add(credentialBean);
                        credencialMap.put(credentialBean, privilegedCredential);
                    }
                    // fastjson converts a list to a JSONArray, which makes this cast hold.
                    JSONArray result = (JSONArray) JSON.toJSON(credentialBeans);
                    callback.invoke(Result.builder().success(result));
                }
            }

            @Override
            public void onFailure(long errorCode, CharSequence description) {
                callback.invoke(Result.builder().fail(description, errorCode));
            }
        };
        // The sharing info is read from the package at call time, not cached.
        client.findCredential(getCurrentAppIdentity(), trustedApps, getSharingInfo(), credentialCallback);
    }

    /**
     * getCredentialContent api for jsmodule
     *
     * @param jsonParam JSONObject
     * @param callback  JSCallback
     */
    @JSMethod(target = "service.basedatashield", targetType = TargetType.MODULE, uiThread = false)
    public void getCredentialContent(JSONObject jsonParam, final JSCallback callback) {
        // There is no context check here, because the content comes from a cached credential, not
        // from a new client.
        if (jsonParam == null) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            callback.invoke(Result.builder().fail("api invoker is null", 200));
            return;
        }
        CredentialBean credentialBean = null;
        try {
            credentialBean = jsonParam.toJavaObject(CredentialBean.class);
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        // A bean never returned by findCredential finds nothing here and ends in
        // "params error".
        PrivilegedCredential credential = credencialMap.get(credentialBean);
        // This also answers a null bean, since the cache never holds a null key and
        // HashMap.get(null) then returns null.
        if (credential == null) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }

        credential.getContent(getCurrentAppIdentity(), new CredentialCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] content) {
                // Decoded with CONTENT_CHARSET, the same charset credentialSetValue uses to
                // encode; null content is passed back as null.
                String contentStr = content == null ? null
                        : new String(content, CredentialBean.CONTENT_CHARSET);
                callback.invoke(Result.builder().success(contentStr));
            }

            @Override
            public void onFailure(long errorCode, CharSequence description) {
                callback.invoke(Result.builder().fail(description, errorCode));
            }
        });
    }

    /**
     * getProvider api for jsmodule
     *
     * @param callback JSCallback
     */
    @JSMethod(target = "service.basedatashield", targetType = TargetType.MODULE, uiThread = false)
    public void getProvider(final JSCallback callback) {
        // Below Android 7.0 (API 24) the provider is reported unavailable with an empty message,
        // before any context check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (callback != null) {
                callback.invoke(Result.builder().fail(""));
            }
            return;
        }
        if (isContextNull(mQASDKInstance)) {
            callback.invoke(Result.builder().fail("mWSDKInstance is null", 200));
            return;
        }
        PrivilegedCredentialManager.getPrivilegedCredentialClient(mQASDKInstance.getContext().getApplicationContext())
                .isSupported(new CredentialCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only an explicit TRUE reports the provider name; false or null, like any
                        // failure, gives an empty failure message.
                        if (callback != null && Boolean.TRUE.equals(aBoolean)) {
                            callback.invoke(Result.builder().success("huawei"));
                        } else if (callback != null) {
                            callback.invoke(Result.builder().fail(""));
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, CharSequence description) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(""));
                        }
                    }
                });
    }

    /**
     * saveCredential api for jsmodule
     *
     * @param jsonParam JSONObject
     * @param callback  callback
     */
    @JSMethod(target = "service.basedatashield", targetType = TargetType.MODULE, uiThread = false)
    public void saveCredential(JSONObject jsonParam, final JSCallback callback) {
        // Validation mirrors deleteCredential: context, params, invoker, then bean parsing, each
        // with its own code.
        boolean contextNull = isContextNull(mQASDKInstance);
        if (contextNull) {
            callback.invoke(Result.builder().fail("mWSDKInstance is null", 200));
            return;
        }
        if (jsonParam == null) {
            callback.invoke(Result.builder().fail("params is null", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            callback.invoke(Result.builder().fail("api invoker is null", 200));
            return;
        }
        CredentialBean credentialBean = null;
        try {
            credentialBean = jsonParam.toJavaObject(CredentialBean.class);
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        if (credentialBean == null) {
            callback.invoke(Result.builder().fail("params error", 202));
            return;
        }

        final PrivilegedCredentialClient client = PrivilegedCredentialManager
                .getPrivilegedCredentialClient(mQASDKInstance.getContext().getApplicationContext());
        // Converted before branching, though only the update path below uses this list; the create
        // path builds everything from the bean.
        final List<AppIdentity> sharedWith = new ArrayList<>();
        if (credentialBean.getSharedWith() != null) {
            for (AppIdentityBean appIdentity : credentialBean.getSharedWith()) {
                sharedWith.add(appIdentity.buildAppIdentity());
            }
        }
        // An owner that builds a non-null identity selects the update path; no owner, or one that
        // builds null, creates a new credential.
        AppIdentityBean identityBean = credentialBean.getOwner();
        AppIdentity identity = identityBean != null ? identityBean.buildAppIdentity() : null;
        //更新操作
        if (identity != null) {
            // credentialBean is reassigned in the try block, so the anonymous callback needs this
            // final copy.
            final CredentialBean finalCredentialBean = credentialBean;
            // The update path fetches the stored credential first, rewrites its fields with
            // credentialSetValue, then saves that same object with fresh sharing info.
            client.getCredential(
                    getCurrentAppIdentity(),
                    getOwner(identityBean),
                    getCredentialType(credentialBean),
                    credentialBean.getUsername(),
                    new CredentialCallback<PrivilegedCredential>() {
                        @Override
                        public void onSuccess(PrivilegedCredential credential) {
                            // Nothing is saved when the lookup yields no credential.
                            if (credential == null) {
                                callback.invoke(Result.builder().fail("callback privilegedCredential is null", 200));
                                return;
                            }
                            credential = credentialSetValue(credential, finalCredentialBean, sharedWith);
                            client.saveCredential(getCurrentAppIdentity(), credential, getSharingInfo(),
                                    new CredentialCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            if (callback != null) {
                                                callback.invoke(Result.builder().success("save success"));
                                            }
                                        }

                                        @Override
                                        public void onFailure(long errorCode, CharSequence description) {
                                            if (callback != null) {
                                                callback.invoke(Result.builder().fail(description, errorCode));
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(long errorCode, CharSequence description) {
                            callback.invoke(Result.builder().fail(description, errorCode));
                        }
                    });
        } else {
            //新增操作
            final Credential newCredential = getNewCredential(credentialBean);
            // The create path makes one save call with no prior lookup.
            client.saveCredential(
                    getCurrentAppIdentity(),
                    newCredential,
                    getSharingInfo(),
                    new CredentialCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (callback != null) {
                                callback.invoke(Result.builder().success("save success"));
                            }
                        }

                        @Override
                        public void onFailure(long errorCode, CharSequence description) {
                            if (callback != null) {
                                callback.invoke(Result.builder().fail(description, errorCode));
                            }
                        }
                    });
        }
    }
}
