/*
 * Plain data holder whose fields Gson maps through their SerializedName keys. Every getter and
 * setter passes its value through unchanged, including the encryption code array, which is shared
 * rather than copied.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

public class AccessibilityResult {
    @SerializedName("encryptionCode")
    private int[] mEncryptionCode;

    /**
     * The JSON key iconPro differs from the field name; changing the key changes which JSON member
     * fills this field.
     */
    @SerializedName("iconPro")
    private float mIconProb;

    @SerializedName("text")
    private String mText;

    /**
     * The class has only the implicit no-argument constructor, so Gson runs these initializers. A
     * type, iconLabel or languageType absent from the JSON therefore stays at 0, -2 or 0
     * respectively.
     */
    @SerializedName("type")
    private int mType = 0;

    @SerializedName("iconLabel")
    private int mIconLabel = -2;

    @SerializedName("languageType")
    private int mLanguageType = 0;

    /**
     * get basic encrypted code.
     *
     * @return encryption code
     */
    public int[] getEncryptionCode() {
        return this.mEncryptionCode;
    }

    /**
     * get basic Icon label.
     *
     * @return label
     */
    public int getIconLabel() {
        return this.mIconLabel;
    }

    /**
     * Get basic Icon probability.
     *
     * @return probability
     */
    public float getIconProb() {
        return this.mIconProb;
    }

    /**
     * Get basic Language type.
     *
     * @return type
     */
    public int getLanguageType() {
        return this.mLanguageType;
    }

    /**
     * Get basic Text.
     *
     * @return text
     */
    public String getText() {
        return this.mText;
    }

    /**
     * Get basic Type.
     *
     * @return Type
     */
    public int getType() {
        return this.mType;
    }

    public void setEncryptionCode(int[] encryptionCode) {
        this.mEncryptionCode = encryptionCode;
    }

    public void setIconLabel(int iconLabel) {
        this.mIconLabel = iconLabel;
    }

    public void setIconProb(float iconProb) {
        this.mIconProb = iconProb;
    }

    public void setLanguageType(int languageType) {
        this.mLanguageType = languageType;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
