/*
 * String names of AI capabilities, covering recognition, image detection and super-resolution,
 * document and text handling, language intent and word analysis, image segmentation, face
 * analysis, and canIUse.
 */
package com.huawei.fastapp;

public interface AiCapabilityNames {
    /**
     * Interface fields are implicitly public static final compile-time constants, so code using
     * them gets the literal inlined and must be recompiled if a value changes.
     */
    String START_RECOGNIZE = "startRecognize";
    String STOP_RECOGNIZE = "stopRecognize";
    String CANCEL_RECOGNIZE = "cancelRecognize";
    String DETECT_AESTHETICS_SCORE = "detectAestheticsScore";
    String DETECT_BARCODE = "detectBarcode";
    String DETECT_FACE = "detectFace";
    String DETECT_SCENE = "detectScene";
    String DETECT_LABEL = "detectLabel";
    String FACE_COMPARE = "faceCompare";
    String SUPER_IMAGE_RESOLUTION = "superImageResolution";
    String SUPER_TEXT_IMAGE_RESOLUTION = "superTextImageResolution";
    String DETECT_DOC = "detectDoc";
    String REFINE_DOC = "refineDoc";
    String DETECT_TEXT = "detectText";
    String GET_ASSISTANT_INTENTION = "getAssistantIntention";
    String GET_CHAT_INTENTION = "getChatIntention";
    String GET_WORD_POS = "getWordPos";
    String GET_WORD_SEGMENT= "getWordSegment";
    String GET_ENTITY = "getEntity";
    String IMAGE_SEGMENTATION = "imageSegmentation";
    String DETECT_HEAD_POSE = "detectHeadPose";
    String PARSE_FACE = "parseFace";
    String DETECT_FACE_ATTRIBUTES = "detectFaceAttributes";
    String DETECT_FACE_LAND_MARK = "detectFaceLandMark";
    String CAN_I_USE = "canIUse";
    
}
