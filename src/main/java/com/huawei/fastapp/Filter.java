package com.huawei.fastapp;

/**
 * A test on one attribute of a media file (its path or MIME type, size, duration) that the album
 * pickers and the web file chooser apply to each candidate: only files it accepts are offered.
 *
 * @param <T> the attribute's type
 */
public interface Filter<T> {
    /**
     * @param data the attribute of one candidate file
     * @return true to offer the file
     */
    boolean accept(T data);
}
