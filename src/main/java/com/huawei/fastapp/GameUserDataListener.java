package com.huawei.fastapp;

import com.huawei.hms.support.api.entity.game.GameUserData;

/**
 * GameUserData listener
 */
public interface GameUserDataListener extends ResultCallback19<GameUserData> {
    /**
     * Data change notification interface
     */
    void onChange();
}
