/*
 * Static facade that forwards login to AccountLoginLauncher, and observer registration and result
 * notification to the AccountObserverManager singleton; it keeps no state of its own.
 */
package com.huawei.appgallery.foundation.account.control;

import android.content.Context;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;
import com.huawei.fastapp.AccountLoginLauncher;
import com.huawei.fastapp.AccountObserverManager;

/**
 * 功能描述：<br>
 * AccountManager提供账号登录、账号结果通知以及账号观察者注册、反注册的接口<br>
 */
public class AccountManager {

    /**
     *
     * @param context 上下文
     */
    public static void login(Context context) {
        /*发起登录*/
        AccountLoginLauncher.login(context);
    }

    /**
     * 通知账号业务结果 <br/>
     */
    public static void notifyAccountResult(AccountResultBean accountResult) {
        /*通知观察者队列*/
        AccountObserverManager.getInstance().notifyAccountResult(accountResult);
    }

    /**
     * The observer is stored under observerID, and unRegisterObserver takes that same ID to remove
     * it.
     */
    public static void registerObserver(String observerID, AccountObserver observer) {
        /*注册账号观察者*/
        AccountObserverManager.getInstance().registerObserver(observerID, observer);
    }

    /**
     * Removal goes by ID alone, so the observer object itself is not needed here.
     */
    public static void unRegisterObserver(String observerID) {
        /*取消注册账号观察者*/
        AccountObserverManager.getInstance().unregisterObserver(observerID);
    }
}
