package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * InstanceDetectResult
 *
 */
public class InstanceDetectResult implements Serializable {
    // 检测实例个数
    public int detectNum;

    // 矩形框位置
    public Rect[] detectRects;

    // 置信度
    public float[] detectProbs;

    // 类别编码
    public int[] detectLabels;
}
