/*
 * Broadcasts login, protocol-consent and account-switch events to registered observers through one
 * process-wide notifier. Each of the three notify methods passes a fixed SystemStatus code and the
 * caller's Intent to the shared static notifier. That notifier's observer list is guarded by the
 * list's own monitor. An observer receives events only after it is registered through
 * getSystemNotifier(), and it tells events apart by the code alone.
 */
package com.huawei.hms.support.api.game.ui.sysobs;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
* 系统事件管理
*/

public final class SystemManager {
    
    /**
     * 本地状态定义
     * 注意：定义唯一递增的正整数
     */
    public interface SystemStatus {
        /**
         * Observers receive these codes as the status argument, so any new code must differ from
         * the existing ones.
         */
        int LOGIN_FINISH = 0;
        
        int PROTOCOL_FINISH = 1;
        
        int ACCOUNT_SWITCH = 2;
    }
    
    private static SystemManager mInstance = new SystemManager();
    
    /**
     * Static, so every caller of getInstance() or getSystemNotifier() shares this one observer
     * list.
     */
    private static SystemNotifier systemNotifier = new SystemNotifier() {
        
        private final List<SystemObserver> observerIdList = new ArrayList<SystemObserver>();
        
        @Override
        public void registerObserver(SystemObserver observer) {
            synchronized (observerIdList) {
                // Null and already-registered observers are ignored, so registering twice still
                // gives one callback per event.
                if (observer != null && !observerIdList.contains(observer)) {
                    observerIdList.add(observer);
                }
            }
            
        }
        
        @Override
        public void unRegisterObserver(SystemObserver observer) {
            synchronized (observerIdList) {
                observerIdList.remove(observer);
            }
        }
        
        @Override
        public void notifyObservers(int type, Intent data) {
            synchronized (observerIdList) {
                // Callbacks run on the notifying thread while the lock is held. The lock is
                // re-entrant, so an observer that registers or unregisters inside
                // onSystemStatusChanged would change the list mid-loop and trigger
                // ConcurrentModificationException; observers must not do that.
                for (SystemObserver observer : observerIdList) {
                    observer.onSystemStatusChanged(type, data);
                }
            }
        }
    };
    
    private SystemManager() {
    }
    
    public static SystemManager getInstance() {
        return mInstance;
    }
    
    /**
     * 通知登录完成
     */
    public void notifyLoginStatus(Intent data) {
        systemNotifier.notifyObservers(SystemStatus.LOGIN_FINISH, data);
    }
    
    /**
     * 通知允许协议完成
     */
    public void notifyProtocolStatus(Intent data) {
        systemNotifier.notifyObservers(SystemStatus.PROTOCOL_FINISH, data);
    }
    
    /**
     * 通知账号切换
     */
    public void notifyAccountStatus(Intent data) {
        systemNotifier.notifyObservers(SystemStatus.ACCOUNT_SWITCH, data);
    }
    
    /**
     * @return systemNotifier
     */
    public static SystemNotifier getSystemNotifier() {
        return systemNotifier;
    }
    
}
