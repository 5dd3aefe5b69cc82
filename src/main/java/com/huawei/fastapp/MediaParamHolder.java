package com.huawei.fastapp;

/**
 * The media parameter the host gives the game component (IGameComponentLite.setMediaParam), which
 * the promotion page reads back through HiSpaceObject.getMediaParam.
 */
public class MediaParamHolder {
    private static final MediaParamHolder INSTANCE = new MediaParamHolder();

    private volatile String mediaParam;

    public static MediaParamHolder getInstance() {
        return INSTANCE;
    }

    public String getMediaParam() {
        return mediaParam;
    }

    public void setMediaParam(String mediaParam) {
        this.mediaParam = mediaParam;
    }
}
