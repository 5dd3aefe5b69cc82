package com.huawei.fastapp;

import android.content.Context;

/**
 * The account flow's login status: 1 once an account has signed in (AccountInfo2 holds it), 0 before and after a
 * sign-out.
 */
public final class LoginStateHelper {
    private LoginStateHelper() {
    }

    public static int getState(Context context) {
        return AccountInfo2.getInstance().isLoggedIn() ? 1 : 0;
    }
}
