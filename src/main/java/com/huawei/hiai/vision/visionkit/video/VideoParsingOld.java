/*
 * Plain holder that pairs a VideoParsing result with an input string, a list of detect type codes
 * and several boolean and integer options. It has no logic: each getter returns its field and each
 * setter stores its argument. Unset fields keep Java defaults (null, false, 0).
 */
package com.huawei.hiai.vision.visionkit.video;

import java.util.ArrayList;

public class VideoParsingOld {
    /**
     * Stored by reference, so changes made through the VideoParsing object are visible to whoever
     * holds this wrapper.
     */
    private VideoParsing videoAnalyze;
    private String videoInput;
    private boolean isDecrease;
    private boolean isVideoDecrease;
    /**
     * The list passed to setDetectTypeList is kept as the same instance, not copied, and may be
     * null.
     */
    private ArrayList<Integer> detectTypeList;
    private int videoParsingType;
    private boolean isVideoContinueType;
    private boolean isVideoDecreaseType;
    private int stopType;

    public ArrayList<Integer> getDetectTypeList() {
        return detectTypeList;
    }

    public int getStopType() {
        return stopType;
    }

    public VideoParsing getVideoAnalyze() {
        return videoAnalyze;
    }

    public String getVideoInput() {
        return videoInput;
    }

    public int getVideoParsingType() {
        return videoParsingType;
    }

    public boolean isDecrease() {
        return isDecrease;
    }

    public boolean isVideoContinueType() {
        return isVideoContinueType;
    }

    public boolean isVideoDecrease() {
        return isVideoDecrease;
    }

    public boolean isVideoDecreaseType() {
        return isVideoDecreaseType;
    }

    public void setDecrease(boolean decrease) {
        isDecrease = decrease;
    }

    public void setDetectTypeList(ArrayList<Integer> detectTypeList) {
        this.detectTypeList = detectTypeList;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public void setVideoAnalyze(VideoParsing videoAnalyze) {
        this.videoAnalyze = videoAnalyze;
    }

    public void setVideoContinueType(boolean videoContinueType) {
        isVideoContinueType = videoContinueType;
    }

    public void setVideoDecrease(boolean videoDecrease) {
        isVideoDecrease = videoDecrease;
    }

    public void setVideoDecreaseType(boolean videoDecreaseType) {
        isVideoDecreaseType = videoDecreaseType;
    }

    public void setVideoInput(String videoInput) {
        this.videoInput = videoInput;
    }

    public void setVideoParsingType(int videoParsingType) {
        this.videoParsingType = videoParsingType;
    }
}
