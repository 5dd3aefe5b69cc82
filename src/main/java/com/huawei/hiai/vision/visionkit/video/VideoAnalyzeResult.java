/*
 * Stores the results of several analysis kinds in one SparseArray keyed by an integer type. Each
 * result is held as a plain Object, which the caller must cast.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.util.Optional;

public class VideoAnalyzeResult {
    private SparseArray<Object> resultMap;

    public VideoAnalyzeResult() {
        this.resultMap = new SparseArray<Object>();
    }
    /**
     * Keeps the given map by reference. The map may be null, and setSingleResult replaces a null
     * map.
     */
    public VideoAnalyzeResult(SparseArray<Object> resultMap) {
        this.resultMap = resultMap;
    }

    public SparseArray<Object> getResultMap() {
        return this.resultMap;
    }
    /**
     * A type with no entry yields Optional.empty rather than null.
     */
    public Optional<Object> getSingleResult(Integer type) {
        return Optional.ofNullable(this.resultMap.get(type));
    }

    public void setResultMap(SparseArray<Object> resultMap) {
        this.resultMap = resultMap;
    }
    /**
     * Creates the map on the first put if it is null. Putting the same type twice keeps only the
     * last result.
     */
    public void setSingleResult(Integer type, Object result) {
        if (this.resultMap != null) {
            this.resultMap.put(type, result);
        }
        else {
            this.resultMap = new SparseArray<Object>();
            this.resultMap.put(type, result);
        }
    }
}
