package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * PoseResult.
 *
 */
public class PoseResult {
    // 检测人体个数
    public int detectNum;

    // 矩形框位置
    public Rect[] detectRects;

    // 置信度
    public float[] detectProbs;

    // 关键点坐标集
    public Point[][] keyPoints;

    // 关键点置信度集
    public float[][] pointProbs;
}
