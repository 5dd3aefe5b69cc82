package com.huawei.fastapp;

import java.util.Map;

/**
 * interface PlayerController
 *
 */

public interface PlayerController {
    /**
     * setDataSource
     *
     * @param src String
     * @param heads Map<String, String>
     */
    void setDataSource(String src, Map<String, String> heads);

    /**
     * set play source
     *
     * @param src String
     */
    void setSource(String src);

    /**
     * start play
     */
    void start();

    /**
     * pause player
     */
    void pause();

    /**
     * stop play
     */
    void stop();

    /**
     * setMuted2
     *
     * @param muted boolean
     */
    void setMuted2(boolean muted);

    /**
     * set the title of the player
     *
     * @param title String
     */
    void setTitle(String title);

    /**
     * set the subtitle of the player
     *
     * @param subtitle String
     */
    void setSubtitle(String subtitle);

    /**
     * set the playback speed
     *
     * @param speed speed
     */
    void setPlaybackSpeed(int speed);

    /**
     * set the cover url
     *
     * @param url url
     */
    void setCoverUrl(String url);

    /**
     * seek to a position
     *
     * @param second second
     */
    void seekTo3(int second);

    /**
     * get the current position
     *
     * @return int
     */
    int getCurrentPosition3();

    /**
     * release the player
     */
    void release();

    /**
     * set position
     *
     * @param position position
     */
    void setStartPosition(int position);

    /**
     * prepare the player
     */
    void prepare();

    /**
     * set the listener
     *
     * @param listener PlayerListener
     */
    void setListener(PlayerListener listener);

    /**
     * seek to a position
     *
     * @param position milliseconds
     */
    void seekTo(int position);

    /**
     * the player's state (the service's STATE_* values)
     *
     * @return int
     */
    int getPlayState();

    /**
     * show or hide the playback notification
     *
     * @param visible boolean
     */
    void setNotificationVisible(boolean visible);
}
