package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.util.List;

/**
 * 活体检测事件监听器。
 */
public interface OnLivenessListener {

    /**
     * Sent after license and config init succeed. On failure onError is sent instead.
     */
    void onInitialized();

    /**
     * 检测完成之后的回调方法。
     *
     * @param resultCode 检测结果
     * @param bestFrame 检测结果数据
     * @param gaze      活体图片
     */
    void onDetectOver(ResultCode resultCode, byte[] bestFrame, List<byte[]> gaze, Rect faceRectInScreen);

    /**
     * 当sdk内部触发某个错误时，回调此方法
     *
     */
    void onError(ResultCode resultCode);

    /**
     * 检测过程中状态更新时回调
     *
     * @param faceStatus         检测状态
     * @param faceOcclusion      人脸遮挡情况
     * @param faceDistanceStatus 人脸与屏幕间距
     */
    void onStatusUpdate(@FaceState int faceStatus, FaceOcclusion faceOcclusion, @FaceDistance int faceDistanceStatus);
}
