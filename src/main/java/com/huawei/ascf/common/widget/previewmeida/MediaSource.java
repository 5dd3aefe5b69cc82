package com.huawei.ascf.common.widget.previewmeida;

import java.io.Serializable;

/**
 * One item of a media preview: where its data is, its type ("image" or "video") and the cover
 * shown for a video.
 */
public class MediaSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String data;

    private final String type;

    private final String cover;

    public MediaSource(String data, String type, String cover) {
        this.data = data;
        this.type = type;
        this.cover = cover;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }
}
