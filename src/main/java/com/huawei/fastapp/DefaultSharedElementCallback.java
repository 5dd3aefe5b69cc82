package com.huawei.fastapp;

import android.app.SharedElementCallback;

/**
 * The exit shared-element callback CardEventDispatcher sets when the title is not reused: the
 * framework's own handling, nothing changed.
 */
public class DefaultSharedElementCallback extends SharedElementCallback {
}
