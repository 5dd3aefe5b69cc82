package com.huawei.appgallery.aguikit.widget.colorpicker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LabColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.RgbColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.ColorStyle;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightLevel;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.MorandiStyleTransfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Color client.
 *
 */
public abstract class ColorClient {
    /**
     * Map that stores colorStyle and ColorStyleTransfer class name.
     * <p>
     * New colorStyle and colorStyleTransfer class should be put in this map.
     * </p>
     */
    public static final Map<ColorStyle, String> COLOR_STYLE_CLASSNAME_MAP;

    /**
     * List of lightLevels that covers all lightLevels in form <code>List(minimumValue, maximumValue)</code>.
     */
    protected static final List<LightLevel> DEFAULT_LIGHT_LEVEL_RANGE;

    /**
     * List of chromas that covers all chromas in form <code>List(minimumValue, maximumValue)</code>.
     */
    protected static final List<Float> DEFAULT_CHROMA_RANGE;

    /**
     * Max value of chroma in LCH.
     */
    protected static final float MAX_CHROMA = 100f;

    /**
     * Min value of chroma in LCH.
     */
    protected static final float MIN_CHROMA = 0f;

    private static final float DEFAULT_MIN_CONTRAST = 2.5F;

    private static final float LIGHT_STEP = 5F;

    private static final float MAX_CONTRAST = 20F;

    private static final float MIN_CONTRAST = 0.0F;

    private static final int MAX_ALPHA = 255;

    private static final int RANGE_SIZE = 2;

    private static final String TAG = ColorClient.class.getSimpleName();

    static {
        Map<ColorStyle, String> colorStyleClassnameMap = new HashMap<>();
        colorStyleClassnameMap.put(ColorStyle.MORANDI_STYLE, MorandiStyleTransfer.class.getCanonicalName());

        COLOR_STYLE_CLASSNAME_MAP = Collections.unmodifiableMap(colorStyleClassnameMap);
        DEFAULT_LIGHT_LEVEL_RANGE = Collections.unmodifiableList(
            Arrays.asList(LightLevel.LIGHT_LEVEL_0, LightLevel.LIGHT_LEVEL_100));
        DEFAULT_CHROMA_RANGE = Collections.unmodifiableList(Arrays.asList(MIN_CHROMA, MAX_CHROMA));
    }

    /**
     * ColorPicker for picking color.
     */
    protected ColorPicker mColorPicker;

    /**
     * ColorStyle to restrict color client.
     */
    protected ColorStyle mColorStyle;

    /**
     * Number of color that color client need to get. Note that one lightLevel or chroma range only generate one color.
     */
    protected int mColorNumNeed = 1;

    /**
     * LightLevelRanges which defines ranges of lightLevel that colorStyleTransfer should transfer to.
     */
    protected List<List<LightLevel>> mLightLevelRanges = new ArrayList<>();

    /**
     * ChromaRanges which defines ranges of chroma that colorStyleTransfer should transfer to.
     */
    protected List<List<Float>> mChromaRanges = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param bitmap Bitmap for picking main colors.
     */
    public ColorClient(@NonNull Bitmap bitmap) {
        mColorPicker = new ColorPicker(bitmap);
    }

    /**
     * get color with colorStyle.
     * <p>
     * Note that this method may change LightLevels and Chromas defined by user.
     * </p>
     *
     * @return List of colors with specific colorStyle.
     */
    public abstract List<Integer> getMainColors();

    /**
     * Get a single color with colorStyle.
     * <p>
     * Note that this method may change LightLevels and Chromas defined by user.
     * </p>
     *
     * @return List of colors with specific colorStyle.
     */
    public abstract int getMainColor();

    /**
     * Gets gradient color with colorStyle.
     *
     * @return List of colors with specific colorStyle.
     */
    public abstract List<Integer> getGradientColors();

    private List<ContrastModifyResult> getContrastModifyResults(@NonNull List<Integer> colorList, List<LightLevel> list,
        LabColor color) {
        float start = list.get(0).getValue();
        float end = list.get(1).getValue();
        float curNumber = start;
        List<ContrastModifyResult> modifyResults = new ArrayList<>();
        while (Float.compare(curNumber, end) != 1) {
            int modifiedColor = color.setLabL(curNumber).toColor();
            float minContrast = Float.MAX_VALUE;
            for (int j = 0; j < colorList.size(); j++) {
                float contrast = ColorUtils.computeContrast(modifiedColor, colorList.get(j));
                minContrast = minContrast > contrast ? contrast : minContrast;
            }
            modifyResults.add(new ContrastModifyResult(minContrast, curNumber, modifiedColor));
            curNumber += LIGHT_STEP;
        }
        Collections.sort(modifyResults, new ContrastModifyResultComparator());
        return modifyResults;
    }

    private ContrastModifyResult getNearestModifyResult(float minTargetContrast, float startLight,
        List<ContrastModifyResult> modifyResults) {
        ContrastModifyResult bestModifyResult = modifyResults.get(0);
        float minSubNumber = Math.abs(bestModifyResult.getCurLight() - startLight);
        float first = bestModifyResult.getCurMinContrast();
        if (first > minTargetContrast) {
            for (int i = 1; i < modifyResults.size(); i++) {
                ContrastModifyResult currentResult = modifyResults.get(i);
                if (currentResult.getCurMinContrast() < minTargetContrast) {
                    break;
                }
                float currentSubNumber = Math.abs(currentResult.getCurLight() - startLight);
                if (currentSubNumber < minSubNumber) {
                    bestModifyResult = currentResult;
                    minSubNumber = currentSubNumber;
                }
            }
        }
        return bestModifyResult;
    }

    private boolean isAlphasValid(int startColor, List<Integer> colorList) {
        if (new RgbColor(startColor).getAlpha() == MAX_ALPHA) {
            return true;
        }
        for (int i = 0; i < colorList.size(); i++) {
            if (new RgbColor(colorList.get(i)).getAlpha() < MAX_ALPHA) {
                return false;
            }
        }
        return true;
    }

    private boolean isChromaRangeValid(List<Float> list) {
        if (list == null || list.size() != RANGE_SIZE) {
            return false;
        }
        Float minChromaValue = list.get(0);
        Float maxChromaValue = list.get(1);
        return minChromaValue != null && maxChromaValue != null && minChromaValue <= maxChromaValue
            && isChromaValid(minChromaValue) && isChromaValid(maxChromaValue);
    }

    private boolean isChromaValid(float chromaValue) {
        return Float.compare(chromaValue, MIN_CHROMA) >= 0 && Float.compare(chromaValue, MAX_CHROMA) <= 0;
    }

    private boolean isLightLevelRangeValid(List<LightLevel> list) {
        if (list == null || list.size() != RANGE_SIZE) {
            return false;
        }
        LightLevel minLightLevelValue = list.get(0);
        LightLevel maxLightLevelValue = list.get(1);
        return minLightLevelValue != null && maxLightLevelValue != null
            && minLightLevelValue.getValue() <= maxLightLevelValue.getValue();
    }

    private boolean isTargetMinContrastValid(float targetMinContrast) {
        return Float.compare(targetMinContrast, MIN_CONTRAST) >= 0
            && Float.compare(targetMinContrast, MAX_CONTRAST) <= 0;
    }

    private boolean needModifyContrast(int startColor, @NonNull List<Integer> colorList, float targetMinContrast) {
        int i = 0;
        for (; i < colorList.size(); i++) {
            if (ColorUtils.computeContrast(startColor, colorList.get(i)) < targetMinContrast) {
                break;
            }
        }
        return i != colorList.size();
    }

    private void setState(float targetMinContrast, ContrastModifyResult modifyResult) {
        // 0: target contrast not reached, 1: target contrast reached
        modifyResult.setState(modifyResult.getCurMinContrast() < targetMinContrast
            ? 0
            : 1);
    }

    /**
     * Modifies color contrast to specific color.
     * <p>
     * The target minimum contrast is 2.5.
     * </p>
     *
     * @param startColor   Color that need to modify.
     * @param modifyColor  Color to modify startColor to.
     * @return Modify result, see {@link ContrastModifyResult}.
     */
    public ContrastModifyResult modifyContrast(int startColor, int modifyColor) {
        return modifyContrast(startColor, modifyColor, DEFAULT_MIN_CONTRAST);
    }

    /**
     * Modifies color contrast to specific color with target minimum contrast.
     *
     * @param startColor        startColor Color that need to modify.
     * @param modifyColor       modifyColor Color to modify startColor to.
     * @param targetMinContrast Target minimum contrast between modified color and modifyColor.
     * @return a modify result, see {@link ContrastModifyResult}.
     */
    public ContrastModifyResult modifyContrast(int startColor, int modifyColor, float targetMinContrast) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(modifyColor);
        return modifyContrast(startColor, list, targetMinContrast,
            Arrays.asList(LightLevel.LIGHT_LEVEL_0, LightLevel.LIGHT_LEVEL_100));
    }

    /**
     * Modifies color contrast to specific color with target minimum contrast within light level range.
     * <p>
     * The light of result color will in light level range.
     * </p>
     *
     * @param startColor        startColor Color that need to modify.
     * @param modifyColor       modifyColor Color to modify startColor to.
     * @param targetMinContrast Target minimum contrast between modified color and modifyColor.
     * @param list              Light level range.
     * @return a modify result, see {@link ContrastModifyResult}.
     */
    public ContrastModifyResult modifyContrast(int startColor, int modifyColor, float targetMinContrast,
        List<LightLevel> list) {
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(modifyColor);
        return modifyContrast(startColor, colors, targetMinContrast, list);
    }

    /**
     * Modifies color contrast to specific colors with target minimum contrast within the full light level range.
     *
     * @param startColor  Color that need to modify.
     * @param modifyColor Colors to modify startColor to.
     * @param targetMinContrast Target minimum contrast between modified color and modifyColor.
     * @return a modify result, see {@link ContrastModifyResult}.
     */
    public ContrastModifyResult modifyContrast(int startColor, @NonNull List<Integer> modifyColor,
        float targetMinContrast) {
        return modifyContrast(startColor, modifyColor, targetMinContrast,
            Arrays.asList(LightLevel.LIGHT_LEVEL_0, LightLevel.LIGHT_LEVEL_100));
    }

    /**
     * Modifies color contrast to specific color with target minimum contrast.
     * <p>
     *     Note that the contrast is computed between the modified color and each modifyColor,
     *     and the minimum of these contrasts is used.
     * </p>
     * @param startColor  Color that need to modify.
     * @param modifyColor Colors to modify startColor to.
     * @param targetMinContrast Target minimum contrast between modified color and modifyColor.
     *                          <br> value must be between 0 and 20, or an invalid result is returned.
     * @param list The light level range. An invalid range gives an invalid result.
     * @return a modify result, see {@link ContrastModifyResult}.
     */
    public ContrastModifyResult modifyContrast(int startColor, @NonNull List<Integer> modifyColor,
        float targetMinContrast, List<LightLevel> list) {
        if (modifyColor.isEmpty() || !isTargetMinContrastValid(targetMinContrast) || !isAlphasValid(startColor,
            modifyColor) || !isLightLevelRangeValid(list)) {
            // -1: invalid input
            return new ContrastModifyResult(-1, 0.0F, 0.0F, startColor);
        }
        LabColor origin = new LabColor(startColor);
        float startLight = origin.getLabL();
        if (!needModifyContrast(startColor, modifyColor, targetMinContrast)) {
            return new ContrastModifyResult(1, targetMinContrast, startLight,
                startColor);
        }
        List<ContrastModifyResult> modifyResults = getContrastModifyResults(modifyColor, list, origin);
        ContrastModifyResult bestModifyResult = getNearestModifyResult(targetMinContrast, startLight, modifyResults);
        setState(targetMinContrast, bestModifyResult);
        return bestModifyResult;
    }

    /**
     * Sets color num needed.
     *
     * @param colorNumNeed Number of color that color client need to get. <br>
     *                     Note that one lightLevel or chroma range only generate one color.<br>
     *                     If {@param colorNumNeed} less than 0, input will be ignored. <br>
     */
    public void setColorNumNeed(int colorNumNeed) {
        if (colorNumNeed < 0) {
            AGUiKitLog.LOG.e(TAG, "The colorNumNeed is invalid.");
            return;
        }
        mColorNumNeed = colorNumNeed;
    }

    /**
     * Sets color style.
     *
     * @param colorStyle ColorStyle to restrict color client.
     */
    public void setColorStyle(ColorStyle colorStyle) {
        this.mColorStyle = colorStyle;
    }

    /**
     * Sets LightLevel list.
     *
     * @param lightLevels Single light level list. <br>
     *                    First element must be least or equal to the second element.<br>
     *                    Input will be ignored if the list is invalid.<br>
     *                    If input is null, reset the light level list to default. <br>
     */
    public void setLightLevelRange(List<LightLevel> lightLevels) {
        if (lightLevels == null) {
            mLightLevelRanges.clear();
            return;
        }
        if (!isLightLevelRangeValid(lightLevels)) {
            AGUiKitLog.LOG.e(TAG, "The lightLevelRange is invalid.");
            return;
        }
        mColorNumNeed = 1;
        mLightLevelRanges.clear();
        mLightLevelRanges.add(lightLevels);
    }

    /**
     * Sets LightLevel lists.
     *
     * @param lightLevelLists LightLevel Lists. <br>
     *                        Each lightLevelList must have same property as single light level list. <br>
     *                        Input will be ignored if any lightLevelList is invalid.<br>
     *                        If input is null, reset the light level list to default. <br>
     */
    public void setLightLevelRanges(List<List<LightLevel>> lightLevelLists) {
        if (lightLevelLists == null) {
            mLightLevelRanges.clear();
            return;
        }
        for (List<LightLevel> lightLevels : lightLevelLists) {
            if (!isLightLevelRangeValid(lightLevels)) {
                AGUiKitLog.LOG.e(TAG, "The lightLevelRanges is invalid.");
                return;
            }
        }
        mColorNumNeed = lightLevelLists.size();
        mLightLevelRanges = lightLevelLists;
    }

    /**
     * Sets lightLevels.
     *
     * @param lightLevels LightLevels for color client to get.<br>
     *                    ColorNum will be set to value of lightLevels length. <br>
     *                    To reset lightLevels, set input null or length 0. <br>
     */
    public void setLightLevels(LightLevel... lightLevels) {
        if (lightLevels == null || lightLevels.length == 0) {
            mLightLevelRanges.clear();
            return;
        }
        mColorNumNeed = lightLevels.length;
        mLightLevelRanges.clear();
        for (LightLevel lightLevel : lightLevels) {
            List<LightLevel> lightLevelList = new ArrayList<>();
            lightLevelList.add(lightLevel);
            mLightLevelRanges.add(lightLevelList);
        }
    }

    /**
     * Sets Chroma range.
     *
     * @param chromaRange Single Chroma range. <br>
     *                    First element must be least or equal to the second element.<br>
     *                    Input will be ignored if the range is invalid.<br>
     *                    If input is null, reset the chroma list to default. <br>
     */
    public void setChromaRange(List<Float> chromaRange) {
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }
        if (chromaRange == null) {
            mChromaRanges.clear();
            return;
        }
        if (!isChromaRangeValid(chromaRange)) {
            AGUiKitLog.LOG.e(TAG, "The chromaRange is invalid.");
            return;
        }
        // only color num 1 for each chroma range
        mColorNumNeed = 1;
        mChromaRanges.clear();
        mChromaRanges.add(chromaRange);
    }

    /**
     * Sets Chroma ranges.
     *
     * @param chromaRanges Chroma ranges. <br>
     *                     Each chroma range must have same property as single chroma range. <br>
     *                     Input will be ignored if any chroma range is invalid.<br>
     *                     If input is null, reset the chroma list to default. <br>
     */
    public void setChromaRanges(List<List<Float>> chromaRanges) {
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }
        if (chromaRanges == null) {
            mChromaRanges.clear();
            return;
        }
        for (List<Float> chromaRange : chromaRanges) {
            if (!isChromaRangeValid(chromaRange)) {
                AGUiKitLog.LOG.e(TAG, "The chromaRanges is invalid.");
                return;
            }
        }
        // only color num 1 for each chroma range
        mColorNumNeed = chromaRanges.size();
        mChromaRanges = chromaRanges;
    }

    /**
     * Sets chromas.
     *
     * @param chromas chromas for ColorClient to get. <br>
     *                Chroma range is single value equals to chroma.<br>
     *                ColorNum will be set to value of CHROMA length.<br>
     *                Set chromas null or length 0 to use default chromas.<br>
     */
    public void setChromas(float... chromas) {
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }
        if (chromas == null || chromas.length == 0) {
            mChromaRanges.clear();
            return;
        }
        for (float chromaValue : chromas) {
            if (!isChromaValid(chromaValue)) {
                AGUiKitLog.LOG.e(TAG, "The chromas is invalid.");
                return;
            }
        }
        // only color num 1 for each chroma range
        mColorNumNeed = chromas.length;
        mChromaRanges.clear();
        for (float chromaValue : chromas) {
            List<Float> chromaRange = new ArrayList<>();
            chromaRange.add(chromaValue);
            mChromaRanges.add(chromaRange);
        }
    }

    /**
     * Comparator for ContrastResultModify.
     */
    public static class ContrastModifyResultComparator implements Comparator<ContrastModifyResult>, Serializable {
        private static final long serialVersionUID = -2566435171230451650L;

        private ContrastModifyResultComparator() {}

        @Override
        public int compare(ContrastModifyResult lhs, ContrastModifyResult rhs) {
            float lhsNum = lhs.getCurMinContrast();
            float rhsNum = rhs.getCurMinContrast();
            return Float.compare(rhsNum, lhsNum);
        }
    }
}
