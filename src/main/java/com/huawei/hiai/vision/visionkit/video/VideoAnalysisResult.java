package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.util.Optional;

/**
 * 视频分析的结果
 */
public class VideoAnalysisResult {
    /**
     * Keys are int, so the Integer keys given to the single-result methods are unboxed. A null key
     * throws NullPointerException.
     */
    public SparseArray<Object> resultMap = new SparseArray<>();

    /**
     * 获取视频分析结果
     * @return 返回加载的视频结果
     */
    public SparseArray<Object> getResultMap() {
        return resultMap;
    }

    /**
     * 设置视频分析结果
     * @param resultMap 视频结果
     */
    public void setResultMap(SparseArray<Object> resultMap) {
        // Accepts null. setSingleResult recreates the map, but getSingleResult and getResultMap do
        // not.
        this.resultMap = resultMap;
    }

    /**
     * 获取单个视频分析结果
     * @param key key
     * @return optional
     */
    public Optional<Object> getSingleResult(Integer key) {
        // A missing key and a key stored with a null value both give an empty Optional.
        return Optional.ofNullable(this.resultMap.get(key));
    }

    /**
     * 设置单个视频分析结果
     * @param key key
     * @param value value
     */
    public void setSingleResult(Integer key, Object value) {
        if (this.resultMap != null) {
            this.resultMap.put(key, value);
        } else {
            this.resultMap = new SparseArray<>();
            this.resultMap.put(key, value);
        }
    }
}
