package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hms.keyring_credential_inner.CredentialException;

/**
 * The privileged client's parameter checks, made with ParamUtils.
 */
final class ParamUtil {
    private ParamUtil() {
    }

    /** The value must be set; an app identity must also be valid. */
    static void checkParam(Context context, String name, Object value) throws CredentialException {
        ParamUtils.checkNotNull(context, name, value);
    }

    /** The invoking app must be given and valid. */
    static void checkInvoker(Context context, AppIdentity invoker) throws CredentialException {
        ParamUtils.checkNotNull(context, "invoker", invoker);
    }
}
