/*
 * Forwards each log level to the matching android.util.Log call with the same tag and text,
 * ignoring the useDelegate flag.
 */
package com.huawei.ascf.common.trace;

import android.util.Log;

import com.huawei.ascf.framework.control.entry.AscfLogger;

/**
 * Installed as the initial logger in AscfTrace until setLogger replaces it.
 */
class DefaultLogger implements AscfLogger {

    @Override
    public void e(String tag, String note, boolean useDelegate) {
        Log.e(tag, note);
    }

    @Override
    public void d(String tag, String note, boolean useDelegate) {
        Log.d(tag, note);
    }

    @Override
    public void i(String tag, String note, boolean useDelegate) {
        Log.i(tag, note);
    }

    @Override
    public void w(String tag, String note, boolean useDelegate) {
        Log.w(tag, note);
    }

    @Override
    public void v(String tag, String note, boolean useDelegate) {
        Log.v(tag, note);
    }
}
