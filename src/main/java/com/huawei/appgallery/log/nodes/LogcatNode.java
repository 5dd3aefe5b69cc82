/*
 * Forwards each log record to Android logcat at the matching priority. appName is ignored, null
 * tag or message becomes an empty string, and levels outside VERBOSE through ERROR, such as
 * ASSERT, are dropped silently.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

/**
 * 输出内容到控制台<br/>
 *
 */
public final class LogcatNode implements LogNode {

    /**
     * Keeps no state, so no setup is needed before println.
     */
    @Override
    public void init(Context context, LogParam param) {
        //not impl
    }

    /**
     * 输出日志<br/>
     *
     * @param appName 当前应用名,无实际意义
     * @param level   日志等级
     * @param tag     日志tag
     * @param msg     日志内容
     * @param e       throwable
     */
    @Override
    public void println(final String appName, final int level, final String tag, final String msg, final Throwable e) {
        // A null tag or message is replaced so that the Log calls always get non-null strings.
        final String newTag = tag == null ? "" : tag;
        final String newMsg = msg == null ? "" : msg;
        switch (level) {
            case Log.VERBOSE:
                Log.v(newTag, newMsg, e);
                break;
            case Log.DEBUG:
                Log.d(newTag, newMsg, e);
                break;
            case Log.INFO:
                Log.i(newTag, newMsg, e);
                break;
            case Log.WARN:
                Log.w(newTag, newMsg, e);
                break;
            case Log.ERROR:
                Log.e(newTag, newMsg, e);
                break;
            // Unmatched levels produce no output at all.
            default:
                break;
        }
    }
}
