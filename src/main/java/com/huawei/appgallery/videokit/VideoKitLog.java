/*
 * Single shared logger instance for the video kit, passing tag "Video" to LogAdaptor.
 */
package com.huawei.appgallery.videokit;

import com.huawei.appgallery.log.LogAdaptor;

public class VideoKitLog extends LogAdaptor {
    public static final VideoKitLog LOG = new VideoKitLog();

    private VideoKitLog() {
        super("Video", 1);
    }
}
