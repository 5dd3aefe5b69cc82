// Stand-in for SenseTime's liveness SDK per-frame result, as the native library fills it (the library is absent).
package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public class DetectResult {
    public boolean passed;

    public int faceState;

    public int faceDistance;

    public FaceOcclusion faceOcclusion;

    public float browScore;

    public float eyeScore;

    public float noseScore;

    public float mouthScore;

    public byte[] protobuf;

    public List<byte[]> images;

    public int left;

    public int top;

    public int right;

    public int bottom;
}
