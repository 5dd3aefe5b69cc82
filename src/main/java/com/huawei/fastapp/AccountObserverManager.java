package com.huawei.fastapp;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's account observers, keyed by observer id (AccountManager): each registered observer
 * receives every account result (login or logout, success or failure) on the caller's thread.
 */
public final class AccountObserverManager {
    private static final AccountObserverManager INSTANCE = new AccountObserverManager();

    private final Map<String, AccountObserver> observers = new ConcurrentHashMap<>();

    private AccountObserverManager() {
    }

    public static AccountObserverManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second registration under the same id replaces the first observer.
     */
    public void registerObserver(String observerId, AccountObserver observer) {
        if (observerId != null && observer != null) {
            observers.put(observerId, observer);
        }
    }

    public void unregisterObserver(String observerId) {
        if (observerId != null) {
            observers.remove(observerId);
        }
    }

    public void notifyAccountResult(AccountResultBean accountResult) {
        for (AccountObserver observer : observers.values()) {
            observer.onAccountBusinessResult(accountResult);
        }
    }
}
