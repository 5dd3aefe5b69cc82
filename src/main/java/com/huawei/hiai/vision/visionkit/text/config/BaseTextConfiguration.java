package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

/**
 * The base configuration of text
 *
 */
public class BaseTextConfiguration extends BasicConfiguration {
    private static final String TAG = "TextConfiguration";

    /**
     * Text recognition level: block, including all the lines of text.
     */
    public static final int TEXT_LEVAL_BLOCK = 0;

    /**
     * Text recognition level: line, including all the words of the line
     */
    public static final int TEXT_LEVAL_LINE = 1;

    /**
     * Text recognition level: char
     */
    public static final int TEXT_LEVAL_CHAR = 2;

    /**
     * Text recognition level: block, including all the lines of text.
     */
    public static final int TEXT_LEVEL_BLOCK = 0;

    /**
     * Text recognition level: line, including all the words of the line
     */
    public static final int TEXT_LEVEL_LINE = 1;

    /**
     * Text recognition level: char
     */
    public static final int TEXT_LEVEL_CHAR = 2;


    /**
     * Gson reads and writes these annotation strings as the JSON keys. Renaming a field keeps the
     * format, but changing an annotation changes it.
     */
    @SerializedName("engine_type")
    protected int mEngineType;

    @SerializedName("roi")
    private Rect mRoi = null;

    /**
     * The original image size is serialized under the plain keys "height" and "width".
     */
    @SerializedName("height")
    private int mOriImageHeight;

    @SerializedName("width")
    private int mOriImageWidth;

    /**
     * The default of 1 equals TEXT_LEVEL_LINE.
     */
    @SerializedName("level")
    @Deprecated
    private int mLevel = 1;

    /**
     * Null counts as invalid. Left and top must be non-negative, and width and height must be
     * positive. For example, Rect(0, 0, 0, 10) is rejected because its width is zero.
     */
    private boolean checkInvalidRoi(Rect roi) {
        if (roi == null) {
            return true;
        }
        return (roi.left < 0 || roi.right <= roi.left || roi.top < 0 || roi.bottom <= roi.top);
    }

    /**
     * Gets {@link Rect} of TextConfiguration.
     *
     * @return a {@link Rect} instance
     */
    public Rect getROI() {
        return mRoi;
    }

    /**
     * Gets level of recognizing, minimum granularity for TextConfiguration and CardConfiguration into
     * line level, while TemplateConfiguration into Block Level
     *
     * @return the level of recognizing
     */
    @Deprecated
    public int getLevel() {
        return mLevel;
    }

    /**
     * Return engine type
     *
     * @return engine type
     */
    public int getEngineType() {
        return mEngineType;
    }

    /**
     * set engine type, this tpye must be configured to differentiate between text recognition and card recognition.
     * Only defined types are supported for TextConfiguration, CardConfiguration and TemplateConfiguration.
     */
    public boolean setEngineType(int engineType) {
        // Accepts 196609 to 196616 inclusive. Any other value is refused and the previous engine
        // type stays, which is 0 if none was ever accepted.
        if (engineType < 196609 ||
            engineType > 196616) {
            HiAILog.w(TAG, "engineType is invalid.");
            return false;
        }
        mEngineType = engineType;
        return true;
    }

    /**
     * Set ROI of TextConfiguration
     *
     * @param roi ROI
     * @return true : set successful, false : set failed
     */
    public boolean setROI(Rect roi) {
        if (checkInvalidRoi(roi)) {
            HiAILog.w(TAG, "roi is invalid.");
            return false;
        }
        // Keeps the caller's Rect instance rather than a copy.
        mRoi = roi;
        return true;
    }


    /**
     * Get height of the original image
     *
     * @return the height of the original image
     */
    public int getOriImageHeight() {
        return mOriImageHeight;
    }


    /**
     * Set the height of original image before scale
     *
     * @param orImageHeight
     */
    public void setOriImageHeight(int orImageHeight) {
        // Stored as given, with no range check. The default is 0.
        mOriImageHeight = orImageHeight;
    }

    /**
     * Set the width of original image before scale
     *
     * @param orImageWidth
     */
    public void setOriImageWidth(int orImageWidth) {
        mOriImageWidth = orImageWidth;
    }

    /**
     * Get wight of the original image
     *
     * @return the width of the original image
     */
    public int getOriImageWidth() {
        return mOriImageWidth;
    }

    /**
     * Set the recognition level: block, line or char, the default value is line
     *
     * @param level The recognition level
     * @return true : set successful, false : set failed
     */
    @Deprecated
    public boolean setLevel(int level) {
        // The LEVAL and LEVEL constants hold equal values, so either spelling gives the range 0 to
        // 2. On rejection the previous level stays.
        if (level < TEXT_LEVAL_BLOCK || level > TEXT_LEVAL_CHAR) {
            HiAILog.w(TAG, "level is invalid.");
            return false;
        }
        mLevel = level;
        return true;
    }

}
