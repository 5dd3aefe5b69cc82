package com.huawei.fastapp;

/**
 * 開始・停止できる処理
 *
 */
public interface Playable {
    /**
     * 開始する
     */
    void start();

    /**
     * 停止する
     */
    void stop();

    /**
     * 実行されているかどうか
     *
     * @return 実行中の場合true
     */
    boolean isRunning();
}
