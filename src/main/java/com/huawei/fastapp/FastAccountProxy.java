/*
 * Keeps one process-wide account object in a static field; the getter returns null until the
 * setter has stored one, and each set overwrites the previous value and logs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppAccount;

public class FastAccountProxy {

    public static IFastAppAccount fastAppAccount = null;

    public static IFastAppAccount getFastAppAccount() {
        return fastAppAccount;
    }

    public static void setFastAppAccount(final IFastAppAccount iFastAppAccount) {
        fastAppAccount = iFastAppAccount;
        FastLogUtils.iF("AccountUtilsProxy", "setFastAccount end");
    }

}
