package com.huawei.fastapp;

/**
 * defined MediaSample.
 */
public class MediaSample extends BaseModel {

    /**
     * Stored and returned by reference without copying, so changes to the array show up in this
     * sample.
     */
    public byte[] payload;

    public int frameRate;

    public int quality;

    /**
     * Starts at -1 while every other number starts at 0, so a sample whose offset was never set
     * can be told apart from one at offset 0.
     */
    public long offset = -1;

    /**
     * The setters do no range checks: negative sizes, times, dimensions or rates are stored as
     * given.
     */
    public long size;

    public long startTime;

    public long duration;

    public long position;

    public int width;

    public int height;

    /**
     * getPayload.
     *
     * @return  byte[]  payload.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * getFrameRate.
     *
     * @return  int  frameRate.
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * getQuality.
     *
     * @return  int  quality.
     */
    public int getQuality() {
        return quality;
    }

    /**
     * getOffset.
     *
     * @return  long  offset.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * getSize.
     *
     * @return  long  size.
     */
    public long getSize() {
        return size;
    }

    /**
     * getStartTime.
     *
     * @return  long  startTime.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * getPosition.
     *
     * @return  long  position.
     */
    public long getPosition() {
        return position;
    }

    /**
     * getDuration.
     *
     * @return  long  duration.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * getWidth.
     *
     * @return  int  width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * getHeight.
     *
     * @return  int  height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * setPayload.
     *
     * @param  payload  payload.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * setFrameRate.
     *
     * @param  frameRate  frameRate.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * setQuality.
     *
     * @param  quality  quality.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * setOffset.
     *
     * @param  offset  offset.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * setSize.
     *
     * @param  size  size.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * setStartTime.
     *
     * @param  startTime  startTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * setPosition.
     *
     * @param  position  position.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * setDuration.
     *
     * @param  duration  duration.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * setWidth.
     *
     * @param  width  width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * setHeight.
     *
     * @param  height  height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

}
