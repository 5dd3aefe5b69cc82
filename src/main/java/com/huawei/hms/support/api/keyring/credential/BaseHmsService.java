package com.huawei.hms.support.api.keyring.credential;

import android.app.Activity;
import android.content.Context;

/**
 * The keyring service of the privileged client: the credential service under its older name.
 */
public class BaseHmsService extends CredentialHmsService {
    public BaseHmsService(Activity activity) {
        super(activity);
    }

    public BaseHmsService(Context context) {
        super(context);
    }
}
