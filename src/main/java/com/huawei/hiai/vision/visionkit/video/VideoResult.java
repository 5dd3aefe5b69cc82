/*
 * Plain holder for video feature output: four float matrices, an integer matrix of time intervals
 * and a result string. Setters store the given arrays by reference and getters return them, so
 * callers share and can change the same arrays. Unset fields are null.
 */
package com.huawei.hiai.vision.visionkit.video;

public class VideoResult {
    private float[][] clipFeature;
    private float[][] clipFeature1;
    private float[][] clipFeature2;
    private float[][] clipSim;
    /**
     * No size relation between this matrix and the feature matrices is checked here.
     */
    private int[][] featureTimeInterval;
    private String resultStr;


    public void setClipFeature(float[][] clipFeature) {
        this.clipFeature = clipFeature;
    }

    public void setClipFeature1(float[][] clipFeature1) {
        this.clipFeature1 = clipFeature1;
    }

    public void setClipFeature2(float[][] clipFeature2) {
        this.clipFeature2 = clipFeature2;
    }

    public void setClipSim(float[][] clipSim) {
        this.clipSim = clipSim;
    }

    public void setFeatureTimeInterval(int[][] featureTimeInterval) {
        this.featureTimeInterval = featureTimeInterval;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public float[][] getClipFeature() {
        return clipFeature;
    }

    public float[][] getClipFeature1() {
        return clipFeature1;
    }

    public float[][] getClipFeature2() {
        return clipFeature2;
    }

    public float[][] getClipSim() {
        return clipSim;
    }

    public int[][] getFeatureTimeInterval() {
        return featureTimeInterval;
    }

    public String getResultStr() {
        return resultStr;
    }
}
