package com.huawei.quickgame.dynamicloader.dexlib.api;

import android.content.Context;
import android.os.Bundle;

/**
 * ICocosGame
 *
 */
public interface ICocosGame {
    /**
     * 初始化游戏运行环境
     */
    void initRuntime(Context context, String gameId, Bundle bundle, ICocosGameRuntime.RuntimeInitializeListener runtimeInitializeListener);

}
