/*
 * Callbacks a step uses to pass a result code and data onward (onContinue) or to end the chain
 * (onStop).
 */
package com.huawei.hms.support.api.game.gameservice;

public interface SequentialTaskListener {
    void onContinue(int result, String data);

    void onStop(int result, String data);
}
