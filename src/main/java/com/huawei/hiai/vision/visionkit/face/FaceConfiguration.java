package com.huawei.hiai.vision.visionkit.face;

/**
 * The face engine's own settings, sent to it as JSON with each face call; the detectors set none of them.
 */
public class FaceConfiguration {
}
