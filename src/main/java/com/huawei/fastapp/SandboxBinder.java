package com.huawei.fastapp;

import android.os.Binder;

/**
 * The binder a web-app sandbox process hands to the clients that bind it; holding it keeps the
 * sandbox process alive.
 */
public class SandboxBinder extends Binder {
}
