/*
 * Adds nothing to BaseGameManager: it passes both constructor arguments up, so it inherits every
 * behavior, including the registration done at construction.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * ClientGameManager
 */
public class ClientGameManager extends BaseGameManager {

    /**
     * 构造器
     *
     * @param context       context
     * @param qASDKInstance qASDKInstance
     */
    public ClientGameManager(Context context, QASDKInstance qASDKInstance) {
        super(context, qASDKInstance);
    }
}
