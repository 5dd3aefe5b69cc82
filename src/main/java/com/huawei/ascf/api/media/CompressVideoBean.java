/*
 * Holds the parameters of a video compression request: src, bitrate, fps and resolution are
 * required, and quality is optional.
 */
package com.huawei.ascf.api.media;

import com.huawei.ascf.annotations.Param;

public class CompressVideoBean {
    @Param(required = true)
    String src;
    @Param(required = false)
    String quality = null;
    @Param(required = true)
    Integer bitrate;
    @Param(required = true)
    Integer fps;
    @Param(required = true)
    Number resolution;
}
