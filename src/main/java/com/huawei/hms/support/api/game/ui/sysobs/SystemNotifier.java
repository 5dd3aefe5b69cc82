package com.huawei.hms.support.api.game.ui.sysobs;

import android.content.Intent;

/**
 * 系统状态提醒抽象类
 */

public interface SystemNotifier {
    
    /**
     * 注册观察者
     */
    void registerObserver(SystemObserver observer);
    
    /**
     * 取消注册
     */
    void unRegisterObserver(SystemObserver observer);
    
    /**
     * 通知观察者
     * @param type
     * @param data
     */
    void notifyObservers(int type, Intent data);
}
