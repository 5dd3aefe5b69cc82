/*
 * Turns each binder callback from the recognition service into an android.os.Message posted to the
 * handler set by setHandler, so the AsrListener can be called on that handler's thread rather than
 * on a binder thread. Each callback uses its own fixed what code. The payload is either the
 * listener itself or a ResultMessage, RmsMessage or BufferMessage that carries the callback data
 * together with the listener.
 */
package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.IAsrListener;

/**
 * local asr listener
 */
public final class LocalAsrListener extends IAsrListener.Stub {
    private AsrListener listener;

    /**
     * Target of every message; setHandler must run before the service delivers its first callback,
     * since nothing else sets this field.
     */
    private Handler handler;

    public LocalAsrListener(AsrListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onBeginningOfSpeech() {
        // Callbacks without data send the listener itself as obj. The handler that reads these
        // what codes must agree on each number, so changing one here breaks delivery of that
        // event.
        Message.obtain(handler, 1, this.listener)
                .sendToTarget();
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
        Message.obtain(handler, 2,
                new BufferMessage(bytes, this.listener)).sendToTarget();
    }

    @Override
    public void onEnd() {
        Message.obtain(handler, 10, this.listener).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        Message.obtain(handler, 3, this.listener).sendToTarget();
    }

    @Override
    public void onError(int errorCode) {
        // The error code goes in code and the text is the empty string, so getText is non-null and
        // getBundle is null for this message.
        Message.obtain(handler, 4,
                new ResultMessage(errorCode, "", listener)).sendToTarget();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // The event type, not a result code, is stored in code alongside the params bundle.
        Message.obtain(handler, 9,
                new ResultMessage(eventType, params, listener)).sendToTarget();
    }

    @Override
    public void onInit(Bundle initResult) {
        Message.obtain(handler, 5,
                new ResultMessage(0, initResult, listener)).sendToTarget();
    }

    @Override
    public void onLexiconUpdated(String lexiconName, int errorCode) {
        // Here code carries the error code and text carries the lexicon name; bundle stays null.
        Message.obtain(handler, 11,
                new ResultMessage(errorCode, lexiconName, listener)).sendToTarget();
    }

    @Override
    public void onPartialResults(Bundle results) {
        Message.obtain(handler, 7,
                new ResultMessage(0, results, listener)).sendToTarget();
    }

    @Override
    public void onRecordEnd() {
        Message.obtain(handler, 13, this.listener).sendToTarget();
    }

    @Override
    public void onRecordStart() {
        Message.obtain(handler, 12, this.listener).sendToTarget();
    }

    @Override
    public void onResults(Bundle results) {
        Message.obtain(handler, 6,
                new ResultMessage(0, results, listener)).sendToTarget();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Message.obtain(handler, 8,
                new RmsMessage(rmsdB, listener)).sendToTarget();
    }

    @Override
    public void onSubText(Bundle subText) {
        Message.obtain(handler, 16,
                new ResultMessage(0, subText, listener)).sendToTarget();
    }

    @Override
    public void onUpdateParams(Bundle updateResult) {
        ResultMessage resultMessage = new ResultMessage(0, updateResult, listener);
        Message.obtain(handler, 17, resultMessage).sendToTarget();

    }

    /**
     * result message
     */
    public static class ResultMessage {
        /**
         * Exactly one of bundle and text is set, depending on the constructor used; the other
         * stays null.
         */
        private int code;

        private Bundle bundle;

        private String text = null;

        private AsrListener listener;

        public ResultMessage(int code, Bundle bundle, AsrListener listener) {
            this.code = code;
            this.bundle = bundle;
            this.listener = listener;
        }

        public ResultMessage(int code, String text, AsrListener listener) {
            this.code = code;
            this.text = text;
            this.listener = listener;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public int getCode() {
            return code;
        }

        public AsrListener getListener() {
            return listener;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * rms message
     */
    public static class RmsMessage {
        private float rms;

        private AsrListener listener;

        public RmsMessage(float rms, AsrListener listener) {
            this.rms = rms;
            this.listener = listener;
        }

        public AsrListener getListener() {
            return listener;
        }

        public float getRms() {
            return rms;
        }
    }

    /**
     * buffer message
     */
    public static class BufferMessage {
        /**
         * Holds the array exactly as passed in, without copying it.
         */
        private byte[] buffer;

        private AsrListener listener;

        public BufferMessage(byte[] buffer, AsrListener listener) {
            this.buffer = buffer;
            this.listener = listener;
        }

        public byte[] getBuffer() {
            return buffer;
        }

        public AsrListener getListener() {
            return listener;
        }
    }
}
