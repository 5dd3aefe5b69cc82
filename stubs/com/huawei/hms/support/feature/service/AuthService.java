// Stand-in for the HMS account kit's sign-in service base: the service whose sign-in screen intent
// the HMS agent's sign-in activity shows.
package com.huawei.hms.support.feature.service;

import android.content.Intent;

public abstract class AuthService {
    public abstract Intent getSignInIntent();
}
