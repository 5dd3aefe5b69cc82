// Stand-in for SenseTime's liveness SDK occlusion state: one status each for brow, eyes, nose and mouth.
package com.sensetime.senseid.sdk.liveness.silent.type;

public class FaceOcclusion {
    private final int browStatus;

    private final int eyeStatus;

    private final int noseStatus;

    private final int mouthStatus;

    public FaceOcclusion(int browStatus, int eyeStatus, int noseStatus, int mouthStatus) {
        this.browStatus = browStatus;
        this.eyeStatus = eyeStatus;
        this.noseStatus = noseStatus;
        this.mouthStatus = mouthStatus;
    }
}
