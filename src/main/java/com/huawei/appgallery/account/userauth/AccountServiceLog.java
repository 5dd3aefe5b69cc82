/*
 * Single shared logger for the user-auth code, made by passing the tag AccountKit-UserAuth and the
 * value 1 to LogAdaptor.
 */
package com.huawei.appgallery.account.userauth;

import com.huawei.appgallery.log.LogAdaptor;

public class AccountServiceLog extends LogAdaptor {
    public static final AccountServiceLog LOG = new AccountServiceLog();

    private AccountServiceLog() {
        super("AccountKit-UserAuth", 1);
    }
}
