/*
 * Collects typed results for a custom command into a Bundle and then reports them to native code
 * through JNI.onCallCustomCommandComplete. Each append method (b to l, plus m) adds one argument
 * in call order, so the order of calls fixes each argument's index. success sends the bundle with
 * true, and a sends it with false and a message. For example, calling b and then i stores a string
 * array under "0" with "type0" set to "[string]", a double under "1" with "type1" set to "double",
 * and sets "argc" to 2.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.game.JNI;

public final class CommandResultBundle implements com.cocos.game.a_2.g {
    /**
     * Passed unchanged to JNI.onCallCustomCommandComplete on both the success and the failure
     * path.
     */
    public int callbackId;
    /**
     * Holds the indexed values, one type tag per index under "type" plus the index, and the
     * running count under "argc".
     */
    public Bundle bundle;

    public CommandResultBundle(int cbId) {
        this.callbackId = cbId;
        this.bundle = new Bundle();
    }

    @Override
    public final void a(String value) {
        // Reports failure with false and the given string, together with any arguments appended
        // before this call.
        JNI.onCallCustomCommandComplete(this.bundle, this.callbackId, false, value);
    }

    @Override
    public final void b(String[] value) {
        // Every append method follows this pattern. It reads the count (0 when "argc" is absent),
        // stores the value under the count's decimal string, writes the type tag for that index,
        // and then increments the count. For example, with argc 2 the array goes under "2" and
        // "type2" becomes "[string]".
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putStringArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "[string]");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void c(@NonNull double[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putDoubleArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "Float64Array");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void d(@NonNull byte[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putByteArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "Int8Array");
        this.bundle.putInt("argc", currentArgc + 1);
    }


    @Override
    public final void e(@NonNull float[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putFloatArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "Float32Array");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void f(@NonNull short[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putShortArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "Int16Array");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void g(@NonNull int[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putIntArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "Int32Array");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void h(@NonNull boolean[] value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putBooleanArray(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "[boolean]");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void i(@NonNull double value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putDouble(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "double");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void j(@NonNull long value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putLong(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "long");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void k(@NonNull boolean value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putBoolean(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "boolean");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void l(@NonNull String value) {
        int currentArgc = this.bundle.getInt("argc", 0);
        this.bundle.putString(currentArgc + "", value);
        this.bundle.putString("type" + currentArgc, "string");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void m() {
        int currentArgc = this.bundle.getInt("argc", 0);
        // Only the type tag is written, so this index has no value key and a reader must rely on
        // the "null" tag alone.
        this.bundle.putString("type" + currentArgc, "null");
        this.bundle.putInt("argc", currentArgc + 1);
    }

    @Override
    public final void success() {
        // Sends the bundle with true and no message, so every append must happen before this call.
        JNI.onCallCustomCommandComplete(this.bundle, this.callbackId, true, null);
    }
}
