/*
 * Single shared logger for the exposure frame, built once with tag "EF" and second argument 1; the
 * private constructor blocks other instances.
 */
package com.huawei.appgallery.exposureframe.exposureframe;

import com.huawei.appgallery.log.LogAdaptor;

public class ExposureFrameLog extends LogAdaptor {
    public final static ExposureFrameLog LOG = new ExposureFrameLog();

    private ExposureFrameLog() {
        super("EF", 1);
    }
}
