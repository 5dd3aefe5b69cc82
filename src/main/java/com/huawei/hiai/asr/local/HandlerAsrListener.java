/*
 * Receives speech-recognition callbacks over Binder and forwards each one unchanged to the Handler
 * given to setHandler, as a Message with a fixed what code per callback, so the handling runs on
 * that Handler's thread. Payloads travel in obj, or in arg1 and arg2 for the int values of events
 * and lexicon updates. setHandler must be called before any callback arrives, because sendToTarget
 * on a message with no target handler throws.
 */
package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.IAsrListener;

/**
 * HandlerAsrListener class
 */
public final class HandlerAsrListener extends IAsrListener.Stub {
    /**
     * Neither volatile nor synchronized, while callbacks come in on binder threads, so set it
     * before passing the listener to the service.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onBeginningOfSpeech() {
        Message.obtain(handler, 1).sendToTarget();
    }

    @Override
    public void onBufferReceived(byte[] bufferReceived) {
        // The array is passed by reference, so the handler sees the same bytes the binder call
        // delivered.
        Message.obtain(handler, 2, bufferReceived).sendToTarget();
    }

    @Override
    public void onEnd() {
        Message.obtain(handler, 10).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        Message.obtain(handler, 3).sendToTarget();
    }

    @Override
    public void onError(int error) {
        // The error is boxed to Integer and carried in obj, not in arg1.
        Message.obtain(handler, 4, error).sendToTarget();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // eventType fills both arg1 and arg2, and params goes in obj.
        Message.obtain(handler, 9, eventType, eventType, params).sendToTarget();
    }

    @Override
    public void onInit(Bundle config) {
        Message.obtain(handler, 5, config).sendToTarget();
    }

    @Override
    public void onLexiconUpdated(String lexName, int errorCode) {
        // errorCode fills both arg1 and arg2, and the lexicon name goes in obj.
        Message.obtain(handler, 11, errorCode, errorCode, lexName).sendToTarget();
    }

    @Override
    public void onPartialResults(Bundle partialResult) {
        Message.obtain(handler, 7, partialResult).sendToTarget();
    }

    @Override
    public void onRecordEnd() {
        Message.obtain(handler, 13).sendToTarget();
    }

    @Override
    public void onRecordStart() {
        Message.obtain(handler, 12).sendToTarget();
    }

    @Override
    public void onResults(Bundle result) {
        Message.obtain(handler, 6, result).sendToTarget();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // rmsdB is boxed to Float in obj.
        Message.obtain(handler, 8, rmsdB).sendToTarget();
    }

    @Override
    public void onSubText(Bundle subText) {
        Message.obtain(handler, 16, subText).sendToTarget();
    }

    @Override
    public void onUpdateParams(Bundle param) {
        Message.obtain(handler, 17, param).sendToTarget();
    }
}
