/*
 * Groups integer constants that name text detection modes; the private constructor prevents
 * instances, so the values are only read as static fields.
 */
package com.huawei.hiai.vision.visionkit.text;

public class TextDetectType {

    // Screen shot mode.
    public static final int TYPE_TEXT_DETECT_SCREEN_SHOT = 196609;

    // Screen shot mode.
    public static final int TYPE_TEXT_DETECT_SCREEN_SHOT_GENERAL = 196610;

    public static final int TYPE_TEXT_DETECT_FOCUS_SHOOT = 196611;

    public static final int TYPE_TEXT_DETECT_FOCUS_SHOOT_EF = 196612;

    public static final int TYPE_TEXT_DETECT_CARD = 196613;

    public static final int TYPE_TEXT_DOC_CONVERTER = 196615;

    // Template OCR.
    public static final int TYPE_TEXT_TEMPLATE_OCR = 196616;

    // Card rectify.
    public static final int TYPE_TEXT_CARD_RECTIFY = 196618;

    private TextDetectType() {
    }
}
