package com.huawei.hms.support.api.game.ui.sysobs;

import android.content.Intent;

/**
 * 系统状态反馈抽象类
 */

public interface SystemObserver {
    
    /**
     * 状态变更接口
     * @param status
     * @param data
     */
    void onSystemStatusChanged(int status, Intent data);
}
