package com.huawei.fastapp;

/**
 * 下载的状态
 */
public interface DownloadStatus2 {
    /**
     * 下载中。
     */
    String STATUS_DOWNLOADING = "DOWNLOADING";
    /**
     * 等待中。
     */
    String STATUS_WAITING = "WAITING";
    /**
     * 暂停。
     */
    String STATUS_PAUSE = "PAUSE";
    /**
     * 下载失败。
     */
    String STATUS_DOWNLOAD_FAILED = "DOWNLOADFAILED";
    /**
     * 下载。
     */
    String STATUS_DOWNLOAD = "DOWNLOAD";
    /**
     * 安装中。
     */
    String STATUS_INSTALLING = "INSTALLING";
    /**
     * 已安装。
     */
    String STATUS_INSTALLED = "INSTALLED";
    /**
     * 安装。
     */
    String STATUS_INSTALL = "INSTALL";
}
