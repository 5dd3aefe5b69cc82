package com.huawei.fastapp;

/**
 * Control logic for the media playing.
 */
public interface MediaControl {
    /**
     * Set the file to play
     *
     * @param url local or remote url
     */
    void setPath(String url);

    /**
     * Get file path
     *
     * @return file path
     */
    String getUrl();

    /**
     * Set the speed of playing
     *
     * @param speed the speed of the playing.
     */
    void setSpeed(float speed);

    /**
     * Set the resolution of the video to play.
     *
     * @param width width
     * @param height height
     */
    void setResolution(int width, int height);

    /**
     * Get the title of the media
     *
     * @return title of the media
     */
    String getTitle();

    /**
     * Set where to play
     *
     * @param curPosition current position
     */
    void seekTo(int curPosition);

    /**
     * Set repeat mode
     *
     * @param repeatMode repeat mode value
     */
    void setRepeatMode(int repeatMode);

    /**
     * Get progress of the playing
     *
     * @return current progress
     */
    long getPosition();
}
