/*
 * Holds the outcome of a code-detection call: a code count, zoom and lighten factors, a detection
 * state and two lists of detected codes. It is filled either through the constructor and setters
 * or by Gson, which maps the two lists by their serialized names. toString summarises the result
 * and renders the code list box by box through codeBoxesToString.
 */
package com.huawei.hiai.vision.visionkit.hicode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * DetectResult
 */
public class HiCodeResult {
    /**
     * Fixed serialized names keep these JSON keys stable even if the fields are renamed.
     */
    @SerializedName("lightCodeInfoList")
    private List<HiCodeInfo> lightCodeInfoList;

    @SerializedName("codeInfoList")
    private List<HiCodeInfo> codeInfoList;

    /**
     * Fields without annotations are matched by Gson under their own field names.
     */
    private int codeNum;
    private float zoomFactor;

    private float lightenFactor;

    private int detectState;

    /**
     * No-argument constructor lets Gson create the object before filling its fields.
     */
    public HiCodeResult() {

    }

    public HiCodeResult(int codeNum, float zoomFactor, float lightenFactor, int detectState) {
        this.codeNum = codeNum;
        this.zoomFactor = zoomFactor;
        this.lightenFactor = lightenFactor;
        this.detectState = detectState;
    }

    /**
     * Appends "index:x y width height," for each entry in list order, so two boxes give "0:x y w
     * h,1:x y w h,"; a null or empty list gives an empty string. Every element and its box must be
     * non-null, or the loop throws NullPointerException.
     */
    private String codeBoxesToString(List<HiCodeInfo> boxes) {
        String info = "";
        if (boxes == null) {
            return info;
        }
        for (int i = 0; i < boxes.size(); i++) {
            HiCodeInfo hiCodeInfo = boxes.get(i);
            HiRectangle rectangle = hiCodeInfo.getBox();
            info = info + i + ":" + rectangle.x + " " + rectangle.y + " " + rectangle.getWidth()
                    + " " + rectangle.getHeight() + ",";
        }
        return info;
    }

    public List<HiCodeInfo> getCodeInfoList() {
        return codeInfoList;
    }

    public int getCodeNum() {
        return codeNum;
    }

    public int getDetectState() {
        return detectState;
    }

    public List<HiCodeInfo> getLightCodeInfoList() {
        return lightCodeInfoList;
    }

    public float getLightenFactor() {
        return lightenFactor;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setCodeInfoList(List<HiCodeInfo> codeInfoList) {
        this.codeInfoList = codeInfoList;
    }

    public void setCodeNum(int codeNum) {
        this.codeNum = codeNum;
    }

    public void setDetectState(int detectState) {
        this.detectState = detectState;
    }

    public void setLightCodeInfoList(List<HiCodeInfo> lightCodeInfoList) {
        this.lightCodeInfoList = lightCodeInfoList;
    }

    public void setLightenFactor(float lightenFactor) {
        this.lightenFactor = lightenFactor;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    @Override
    public String toString() {
        // Only codeNum, the two factors and codeInfoList appear in the text; detectState and
        // lightCodeInfoList are not included.
        return "DetectResult{"
                + "codeNum=" + codeNum
                + ", zoomFactor=" + zoomFactor
                + ", lightenFactor=" + lightenFactor
                + ", codeInfoList=" + codeBoxesToString(codeInfoList)
                + "}";
    }
}
