package com.huawei.hiai.vision.visionkit.hicode;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Equality and hashing depend only on text, so two results with the same text but a different box,
 * type, confidence or subtype count as equal, and a hash set keeps one entry per distinct text.
 */
public class HiCodeInfo {
    /**
     * Gson reads and writes this field under the key "box". The other fields use their own names.
     */
    @SerializedName("box")
    private HiRectangle box;
    private int type;
    private float confidence;

    private String text;
    private int subType;

    /**
     * HiCodeInfo
     *
     * @param box        barcode position
     * @param type       barcode type
     * @param confidence confidence
     * @param text       barcode content
     * @param subType    formal barcode information
     */
    public HiCodeInfo(HiRectangle box, int type, float confidence, String text, int subType) {
        this.box = box;
        this.type = type;
        this.confidence = confidence;
        this.text = text;
        this.subType = subType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HiCodeInfo)) {
            return false;
        }
        HiCodeInfo other = (HiCodeInfo) obj;
        // Either text may be null. Two null texts count as equal.
        return Objects.equals(this.text, other.text);
    }

    /**
     * Get box.
     *
     * @return barcode position
     */
    public HiRectangle getBox() {
        return box;
    }

    /**
     * Get confidence.
     *
     * @return confidence
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * Get the subtype of the formal barcode information
     *
     * @return The subtype of the formal barcode information
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Get text.
     *
     * @return barcode content
     */
    public String getText() {
        return text;
    }

    /**
     * Get type.
     *
     * @return barcode type
     */
    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses only text so that it stays consistent with equals. A null text hashes without
        // error.
        return Objects.hash(text);
    }

    /**
     * Set box.
     *
     * @param box barcode position
     */
    public void setBox(HiRectangle box) {
        this.box = box;
    }

    /**
     * Set confidence
     *
     * @param confidence confidence
     */
    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    /**
     * Set the subtype of the formal barcode information.
     *
     * @param subType The subtype of the formal barcode information
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Set text.
     *
     * @param text barcode text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set type.
     *
     * @param type barcode type
     */
    public void setType(int type) {
        this.type = type;
    }
}
