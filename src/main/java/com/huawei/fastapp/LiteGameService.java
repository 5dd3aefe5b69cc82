/*
 * Game lifecycle contract keyed by app id; start and query answer through a StringCallback, while
 * exit takes no id.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface LiteGameService {

    void loadGame(Context context, String appId);

    void startGame(Context context, String appId, StringCallback callback);

    void queryGame(String appId, StringCallback callback);

    void stopGame(String appId);

    void exit();
}
