/*
 * Relays speech recognition callbacks, received through the IAsrListener binder stub, onto the
 * thread of a caller-supplied Handler by posting one Message per callback. Each callback maps to a
 * fixed what code, with payloads carried in obj or arg1/arg2, so the receiving Handler must switch
 * on these codes. setListenerHandler has to run before the service starts calling back, because
 * each Message is targeted at whatever handler is stored at that moment.
 */
package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.IAsrListener;

public final class InternalAsrServerListener extends IAsrListener.Stub {
    public static final int MSG_ON_BEGINNING_OF_SPEECH = 1;

    public static final int MSG_ON_BUFFER_RECEIVED = 2;

    public static final int MSG_ON_END_OF_SPEECH = 3;

    public static final int MSG_ON_ERROR = 4;

    public static final int MSG_ON_INIT = 5;

    public static final int MSG_ON_RESULTS = 6;

    public static final int MSG_ON_PARTIAL_RESULTS = 7;

    public static final int MSG_ON_RMS_CHANGED = 8;

    public static final int MSG_ON_EVENT = 9;

    public static final int MSG_ON_END = 10;

    public static final int MSG_ON_LEXICON_UPDATE = 11;

    public static final int MSG_ON_RECORD_START = 12;

    public static final int MSG_ON_RECORD_END = 13;

    public static final int MSG_SERVICE_CONNECTED = 14;

    public static final int MSG_SERVICE_DISCONNECTED = 15;

    /**
     * Read on every callback, so replacing it redirects only later messages; messages already
     * posted stay with the old handler.
     */
    public Handler listenerHandler;

    public void setListenerHandler(Handler handler) {
        this.listenerHandler = handler;
    }

    @Override
    public void onBeginningOfSpeech() {
        Message.obtain(this.listenerHandler, 1).sendToTarget();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Message.obtain(this.listenerHandler, 2, buffer).sendToTarget();
    }

    @Override
    public void onEnd() {
        Message.obtain(this.listenerHandler, 10).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        Message.obtain(this.listenerHandler, 3).sendToTarget();
    }

    @Override
    public void onError(int error) {
        Message.obtain(this.listenerHandler, 4, Integer.valueOf(error)).sendToTarget();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // eventType is copied into both arg1 and arg2, and the params Bundle travels as obj.
        Message.obtain(this.listenerHandler, 9, eventType, eventType, params).sendToTarget();
    }

    @Override
    public void onInit(Bundle params) {
        Message.obtain(this.listenerHandler, 5, params).sendToTarget();
    }

    @Override
    public void onLexiconUpdated(String lexiconPath, int error) {
        // The error code goes into both arg1 and arg2, while the lexicon path is the obj.
        Message.obtain(this.listenerHandler, 11, error, error, lexiconPath).sendToTarget();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Message.obtain(this.listenerHandler, 7, partialResults).sendToTarget();
    }

    @Override
    public void onRecordEnd() {
        Message.obtain(this.listenerHandler, 13).sendToTarget();
    }

    @Override
    public void onRecordStart() {
        Message.obtain(this.listenerHandler, 12).sendToTarget();
    }

    @Override
    public void onResults(Bundle results) {
        Message.obtain(this.listenerHandler, 6, results).sendToTarget();
    }

    @Override
    public void onRmsChanged(float rms) {
        // The float is boxed because Message.obj holds only objects, so the handler must unbox it
        // as Float.
        Message.obtain(this.listenerHandler, 8, Float.valueOf(rms)).sendToTarget();
    }

    @Override
    public void onSubText(Bundle params) {
        // Codes 16 and 17 have no named constant above, so handlers must match these literals
        // directly.
        Message.obtain(this.listenerHandler, 16, params).sendToTarget();
    }

    @Override
    public void onUpdateParams(Bundle params) {
        Message.obtain(this.listenerHandler, 17, params).sendToTarget();
    }
}
