/*
 * Forwards log lines to AppLogger by priority. init does nothing.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

public class DelegatingLogNode implements LogNode {
    @Override
    public void init(Context context, LogParam param) {
    }

    @Override
    public void println(String module, int priority, String tag, String msg, Throwable throwable) {
        // A null tag becomes empty, and a null message drops the line.
        if (tag == null) {
            tag = "";
        }
        if (msg != null) {
            // Priorities 2 and 3 go to debug, 4 to info, 5 to warn and 6 to error. Any other value
            // is dropped, and the throwable argument is not passed on.
            switch (priority) {
                case 2:
                case 3:
                    AppLogger.debug(tag, msg);
                    break;
                case 4:
                    AppLogger.info(tag, msg);
                    break;
                case 5:
                    AppLogger.warn(tag, msg);
                    break;
                case 6:
                    AppLogger.error(tag, msg);
            }
        }

    }
}
