package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

/**
 * The Account module's account manager, as the store's logout calls it
 * (api://Account/IAccountManager/logout, AccountLogoutManager).
 */
public interface IAccountManager {
    /**
     * Signs the account out of the account kit and the store.
     */
    Task<Void> logout(Context context);
}
