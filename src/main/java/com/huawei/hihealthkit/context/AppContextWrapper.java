/*
 * Wraps the application context of the given Context, never the passed context itself, and makes
 * subclasses supply out-of-band data.
 */
package com.huawei.hihealthkit.context;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class AppContextWrapper extends ContextWrapper {
    public abstract OutOfBandData getOutOfBandData();

    public AppContextWrapper(Context base) {
        super(base.getApplicationContext());
    }
}
