package com.huawei.fastapp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * ByteBufferで読み書きするバイトチャネル
 *
 */
public interface ByteStreamChannel extends ByteChannel {
    /**
     * バッファにデータを読み取る
     *
     * @param buf 読み取ったデータを書き込むバッファ
     * @return 読み取ったバイト数
     * @throws IOException throw if there are something wrong happened
     */
    int readBuffer(ByteBuffer buf) throws IOException;

    /**
     * バッファの内容を書き出す
     *
     * @throws IOException throw if there are something wrong happened
     */
    void flush() throws IOException;

    /**
     * フラッシュしている
     *
     * @return フラッシュ中かどうか
     */
    boolean isFlushing();

    /**
     * 読み取り可能状態
     *
     * @return 読み取りできるかどうか
     */
    boolean isReady();

    /**
     * ストリームの終端に到達したかどうか
     *
     * @return boolean
     */
    boolean isEof();
}
