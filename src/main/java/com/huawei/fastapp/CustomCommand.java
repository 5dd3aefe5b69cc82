/*
 * Collects the single result of a command and reports it to the native engine once: each typed
 * callback stores its value under one key in a Bundle, then complete() sends that bundle with the
 * command's code, a success flag and an error message.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.game.GamePlugin;
import com.cocos.game.JNI;

/**
 * A game's custom command as the host answers it: the first answer (a value under "value", an
 * empty success, or an error) goes back to the engine with the command's code.
 */
public final class CustomCommand implements GamePlugin.DataCallback {
    private static final String KEY_VALUE = "value";

    private final int code;

    private final Bundle result = new Bundle();

    /**
     * Guarded by the monitor of complete(); once true, no further report is sent.
     */
    private boolean completed;

    public CustomCommand(int code) {
        this.code = code;
    }

    /**
     * Synchronized so that two callbacks on different threads cannot both pass the completed check
     * and report twice.
     */
    private synchronized void complete(boolean isSuccess, String errMsg) {
        if (completed) {
            return;
        }
        completed = true;
        // On failure the bundle goes out as it stands, usually without a value; errMsg is null on
        // every success path.
        JNI.onCallCustomCommandComplete(result, code, isSuccess, errMsg);
    }

    /**
     * Lets the host fail the command itself; it does nothing once any answer has been sent.
     */
    public void setError(String errMsg) {
        complete(false, errMsg);
    }

    @Override
    public void onStringArray(@NonNull String[] value) {
        // Each typed callback writes into the bundle before complete() checks the flag, so a late
        // callback still changes the bundle even though nothing more is sent.
        result.putStringArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onDoubleArray(@NonNull double[] value) {
        result.putDoubleArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onByteArray(@NonNull byte[] value) {
        result.putByteArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onFloatArray(@NonNull float[] value) {
        result.putFloatArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onShortArray(@NonNull short[] value) {
        result.putShortArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onIntArray(@NonNull int[] value) {
        result.putIntArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onBooleanArray(@NonNull boolean[] value) {
        result.putBooleanArray(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onString(@NonNull String value) {
        result.putString(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onDouble(double value) {
        result.putDouble(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onLong(long value) {
        result.putLong(KEY_VALUE, value);
        complete(true, null);
    }

    @Override
    public void onBoolean(boolean value) {
        result.putBoolean(KEY_VALUE, value);
        complete(true, null);
    }

    /**
     * An error from the plugin is reported as a failure with its message, unless an answer has
     * already gone out.
     */
    @Override
    public void onErrorMessage(@NonNull String msg) {
        complete(false, msg);
    }

    /**
     * onEmpty and success both report success with no value in the bundle.
     */
    @Override
    public void onEmpty() {
        complete(true, null);
    }

    @Override
    public void success() {
        complete(true, null);
    }
}
