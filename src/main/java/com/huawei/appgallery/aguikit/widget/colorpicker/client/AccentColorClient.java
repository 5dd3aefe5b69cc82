/*
 * Picks accent colors from a bitmap. The constructor takes the picker's divided section sets,
 * drops those under 2% of picked pixels and may drop the gray set. It then reorders the rest so
 * that big sets come first, smaller ones follow by hue spread and size, and gray goes last.
 * getMainColors takes sections round-robin across that order and maps the i-th one to the i-th
 * configured light level and chroma range, or passes it through a style class. getGradientColors
 * uses the first section of each set, avoids complementary neighbours, splits the light levels
 * among the sections and fans each one's hue by ±10 degrees.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.client;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.colorpicker.ColorClient;
import com.huawei.appgallery.aguikit.widget.colorpicker.ColorUtils;
import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.SectionSet;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.ColorTransfer;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.HueTransfer;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightLevel;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightTransfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AccentColorClient extends ColorClient {
    private static final String TAG = "AccentColorClient";

    private static final int INVALID = -1;

    //渐变色中 色相方向的增加变化
    private static final int GRADIENT_HUE_DELTA = 10;

    //低亮度的阈值 取消掉一些接近黑色的点
    private static final float LOW_LUMINANCE_THR = 15f;

    //舍弃低收到像素比重的色相段
    private static final float LOW_RATE_THR = 0.02f;

    //大色块的像素比例阈值
    private static final float BIG_RATE_THR = 0.08f;

    /**
     * Sets holding more than 20% of picked pixels keep their incoming order in reSortSectionSets.
     */
    private static final float KEEP_ORDER_RATE_THR = 0.2f;

    private static final int SECTION_SET_SIZE_TWO = 2;

    //参考颜色数目
    private static final int COLOR_NUM_REFERENCE = 3;

    private static final int CIRCLE_ANGLE = 360;

    private static final int FLAT_ANGLE = 180;

    //存储排序后的sectionSet列表
    private List<SectionSet> mAccentSectionSets;

    /**
     * Share of picked pixels a gray set must reach to survive. It stays 0 unless a value in [0, 1]
     * is given, and at 0 the share test never removes a set.
     */
    private float mGrayPickedThr;

    public AccentColorClient(@NonNull Bitmap bitmap) {
        super(bitmap);
        mAccentSectionSets = getAccentSectionSets();
    }

    /**
     * @param bitmap bitmap
     * @param grayPickedThr 灰色块阈值
     *        灰色块保留时不能低于所有像素点总数量的 grayPickedThr
     */
    public AccentColorClient(@NonNull Bitmap bitmap, float grayPickedThr) {
        super(bitmap);
        // A value outside [0, 1] is ignored, which leaves the threshold at 0.
        if (grayPickedThr >= 0 && grayPickedThr <= 1) {
            mGrayPickedThr = grayPickedThr;
        }
        // Built once; every later color query reads this ordered list.
        mAccentSectionSets = getAccentSectionSets();
    }

    @Override
    public List<Integer> getMainColors() {
        // A requested count below 1 yields an empty list, which getMainColor turns into 0.
        if (mColorNumNeed < 1) {
            return Collections.emptyList();
        }
        //该数组用于保存色彩的选择结果，项数为mColorNumNeed
        List<Integer> mainColorSelection = new ArrayList<>();
        List<Section> mainSections = getMainSections(mColorNumNeed);
        // Index i selects the i-th light level and chroma range in transferColor, so the order of
        // mainSections decides which range each color gets.
        for (int i = 0; i < mColorNumNeed; i++) {
            mainColorSelection.add(transferColor(mainSections.get(i), i));
        }

        return mainColorSelection;
    }

    @Override
    public int getMainColor() {
        List<Integer> mainColors = getMainColors();
        if (mainColors.isEmpty()) {
            return 0;
        } else {
            return mainColors.get(0);
        }
    }

    /**
     * 获取灰度级渐变色
     * @return 渐变色
     */
    @Override
    public List<Integer> getGradientColors() {
        // 未添加灰度级，返回空list
        if (mLightLevelRanges.size() < 1) {
            return Collections.emptyList();
        }

        List<Integer> list = new ArrayList<>();
        List<Section> sectionList = new ArrayList<>();
        // Only the first section of each accent set takes part in the gradient.
        for (int i = 0; i < mAccentSectionSets.size(); i++) {
            sectionList.add(mAccentSectionSets.get(i).getSections().get(0));
        }
        // 获取section并进行首尾两两比较，调整section顺序
        int size = sectionList.size();
        // Where two neighbouring colored sections are complementary, every later section whose hue
        // is not complementary to the first is pulled into index j. E.g. hues [0, 170, 30] become
        // [0, 30, 170], since 0 and 170 differ by 170 but 0 and 30 differ by only 30.
        for (int j = 1; j < size; j++) {
            Section first = sectionList.get(j - 1);
            Section second = sectionList.get(j);
            if (first.isGray() || second.isGray()
                    || !ColorUtils.isHuesComplementary(first.getH(), second.getH())) {
                continue;
            }
            for (int k = j + 1; k < size; k++) {
                Section reserveColor = sectionList.get(k);
                if (ColorUtils.isHuesComplementary(first.getH(), reserveColor.getH())) {
                    continue;
                }
                sectionList.remove(reserveColor);
                sectionList.add(j, reserveColor);
            }
        }

        // 将每个section分配目标颜色个数的int值
        int avgNum = mLightLevelRanges.size() / sectionList.size();
        // Light levels are split evenly, and the remainder goes one each to the earliest sections;
        // e.g. 5 levels over 2 sections give 3 and then 2.
        int lastNum = mLightLevelRanges.size() % sectionList.size();
        // 遍历section，生成渐变色数组
        int preIndex = 0;
        for (int index = 0; index < size; index++) {
            int add = 0;
            if (index < lastNum) {
                add = 1;
            }
            int realNum = avgNum + add;
            Section tempSection = sectionList.get(index);
            list.addAll(getGradientsByOneSection(tempSection, preIndex, realNum));
            preIndex += realNum;
        }
        return list;
    }

    /**
     * Circular hue distance in the range 0–180; e.g. 350 and 10 give 20.
     */
    private static int getHueDistance(int hue1, int hue2) {
        int diff = Math.abs(hue1 - hue2);
        return diff > FLAT_ANGLE ? CIRCLE_ANGLE - diff : diff;
    }

    private List<SectionSet> getAccentSectionSets() {
        // The order matters: the gray check only sees sets that passed the 2% cut.
        List<SectionSet> sectionSets = mColorPicker.getDividedSectionSets();
        removeLowRateSectionSet(sectionSets);
        removeGraySectionSet(sectionSets);
        return reSortSectionSets(sectionSets);
    }
    private void removeLowRateSectionSet(List<SectionSet> sectionSets) {
        // E.g. 10000 picked pixels give a cut of 200, and sets with fewer pixels are removed.
        int lowRateThr = (int) (mColorPicker.getPixelsPickedNum() * LOW_RATE_THR);
        Iterator<SectionSet> it = sectionSets.iterator();
        while (it.hasNext()) {
            SectionSet sectionSet = it.next();
            if (sectionSet.getNum() < lowRateThr) {
                it.remove();
            }
        }
    }

    //去除SectionSet中的灰色板块
    private void removeGraySectionSet(List<SectionSet> sectionSets) {
        // Scans the sets in order, counting colored sets lighter than 15 and, among them, those
        // above 8% of picked pixels; darker colored sets count toward neither.
        int grayIndex = INVALID;
        int colorNum = 0;
        int noGrayBigSetNum = 0;
        // With at most one set nothing is removed, so a lone gray set stays.
        if (sectionSets.size() <= 1) {
            return;
        }
        int bigRateThr = (int) (mColorPicker.getPixelsPickedNum() * BIG_RATE_THR);
        for (int i = 0; i < sectionSets.size(); i++) {
            SectionSet sectionSet = sectionSets.get(i);
            float lightness = sectionSet.getSections().get(0).getLch().getLight();
            if (sectionSet.isGray()) {
                int grayPickedNumThr = (int) (mGrayPickedThr
                        * mColorPicker.getPixelsPickedNum());
                // A gray set goes if it is below the configured share or if at least 3 lighter
                // colored sets came before it; the scan stops after this removal.
                if (sectionSet.getNum() < grayPickedNumThr || colorNum >= COLOR_NUM_REFERENCE) {
                    sectionSets.remove(i);
                    break;
                } else {
                    grayIndex = i;
                }
            } else if (lightness > LOW_LUMINANCE_THR) {
                colorNum++;
                if (sectionSet.getNum() > bigRateThr) {
                    noGrayBigSetNum++;
                }
            } else {
                AGUiKitLog.LOG.i(TAG, "removeGraySectionSet do nothing");
            }
        }
        // A gray set kept during the scan is still removed when at least 3 colored sets each
        // exceed 8% of picked pixels.
        if (grayIndex != INVALID && noGrayBigSetNum >= COLOR_NUM_REFERENCE) {
            //至少3个有颜色板块比例在bigRateThr以上，删除灰色
            sectionSets.remove(grayIndex);
        }
    }

    /**
     * Splits the sets. Big ones (over 20%) and the first non-gray set go to sortedSectionSets in
     * order, and that first non-gray set becomes the main set. Small gray sets are set aside, with
     * the last one seen winning, and the other small colored sets go to restSectionSets.
     */
    private List<SectionSet> reSortSectionSets(List<SectionSet> mSectionSets) {
        List<SectionSet> restSectionSets = new ArrayList<>();
        List<SectionSet> sortedSectionSets = new ArrayList<>();
        SectionSet mainSectionSet = null;
        SectionSet graySectionSet = null;
        boolean hasGray = false;
        //将mSectionSets中sectionSet，分成主图域sectionSet和其余sectionSet
        for (int i = 0; i < mSectionSets.size(); i++) {
            SectionSet sectionSet = mSectionSets.get(i);
            boolean isBigSet = sectionSet.getNum()
                    > mColorPicker.getPixelsPickedNum() * KEEP_ORDER_RATE_THR;
            if (!isBigSet && (mainSectionSet != null || sectionSet.isGray())) {
                if (sectionSet.isGray()) {
                    graySectionSet = sectionSet;
                } else {
                    restSectionSets.add(sectionSet);
                }
            } else {
                sortedSectionSets.add(sectionSet);
                if (mainSectionSet == null && !sectionSet.isGray()) {
                    mainSectionSet = sectionSet;
                }
                if (sectionSet.isGray()) {
                    hasGray = true;
                }
            }
        }
        return getSortedSectionSets(mSectionSets, restSectionSets, sortedSectionSets,
                mainSectionSet, graySectionSet, hasGray);
    }

    /**
     * Works greedily. Each round scores every remaining set by its geometric-mean hue distance to
     * the colored sets already placed, times its pixel count, and moves the best one to the end,
     * so each pick depends on the earlier ones.
     */
    private void reSortRestSectionSetsToChangeIndex(List<SectionSet> restSectionSets,
                                                    List<SectionSet> sortedSectionSets) {
        int restSize = restSectionSets.size();
        for (int i = 0; i < restSize; i++) {
            // Float.MIN_VALUE is the smallest positive float, so a score of 0 never wins, and the
            // first remaining set is taken when all scores are 0.
            float distanceProduct = Float.MIN_VALUE;
            int maxIndex = 0;
            for (int j = 0; j < restSectionSets.size(); j++) {
                SectionSet next = restSectionSets.get(j);
                float nextProduct =
                        computeHueDisGeometricMean(sortedSectionSets, next) * next.getNum();
                if (nextProduct > distanceProduct) {
                    distanceProduct = nextProduct;
                    maxIndex = j;
                }
            }
            sortedSectionSets.add(restSectionSets.remove(maxIndex));
        }
    }

    private List<SectionSet> getSortedSectionSets(List<SectionSet> mSectionSets,
                                                  List<SectionSet> restSectionSets, List<SectionSet> sortedSectionSets,
                                                  SectionSet mainSectionSet, SectionSet graySectionSet, boolean hasGray) {
        // With at most one rest set no sorting is done. One rest set plus a set-aside gray set are
        // appended in that order; otherwise the input list is returned as it came.
        if (restSectionSets.size() <= 1) {
            if (restSectionSets.size() == 1 && graySectionSet != null) {
                sortedSectionSets.add(restSectionSets.get(0));
                sortedSectionSets.add(graySectionSet);
                return sortedSectionSets;
            }
            return mSectionSets;
        }
        // Reaching here means restSectionSets has at least two entries, which only happens once a
        // main set exists, so the comparator gets a non-null main set.
        sortSectionSetsToChangeIndex(restSectionSets, mainSectionSet);
        //只有一个大板块，或两个大板块且其中有灰色板块时，先放入权重最高的其余板块
        if (sortedSectionSets.size() == 1
                || (sortedSectionSets.size() == SECTION_SET_SIZE_TWO && hasGray)) {
            sortedSectionSets.add(restSectionSets.remove(0));
        }
        reSortRestSectionSetsToChangeIndex(restSectionSets, sortedSectionSets);
        // A set-aside gray set always goes last.
        if (graySectionSet != null) {
            sortedSectionSets.add(graySectionSet);
        }
        return sortedSectionSets;
    }

    /**
     * 按照与主板块的色相距离和像素数的乘积从大到小排序
     *
     * @param setList 待排序的SectionSet列表
     * @param mainSectionSet 非灰色的主板块
     */
    private void sortSectionSetsToChangeIndex(List<SectionSet> setList,
                                              final SectionSet mainSectionSet) {
        Collections.sort(setList, new SectionSetComparator(mainSectionSet));
    }

    /**
     * Geometric mean of the hue distances from newSectionSet to each non-gray set; e.g. distances
     * 90 and 40 give sqrt(3600) = 60. It returns 0 when there is no colored set, and any zero
     * distance also makes it 0.
     */
    private float computeHueDisGeometricMean(List<SectionSet> curSectionSets,
                                             SectionSet newSectionSet) {
        float product = 1;
        int nonGrayCount = 0;
        for (int i = 0; i < curSectionSets.size(); i++) {
            SectionSet curSectionSet = curSectionSets.get(i);
            if (curSectionSet.isGray()) {
                continue;
            }
            product *= getHueDistance(curSectionSet.getHue(), newSectionSet.getHue());
            nonGrayCount++;
        }
        if (nonGrayCount == 0) {
            return 0;
        }
        return (float) Math.pow(product, 1f / (float) nonGrayCount);
    }

    private List<Integer> getGradientsByOneSection(Section originSection, int preIndex, int num) {
        List<Integer> list = new ArrayList<>();
        // 两种情况：处理多个下标，最大下标不超过数组长度
        //         只处理一个下标
        if (num == 1) {
            list.add(transferColor(originSection, preIndex));
        } else {
            for (int i = preIndex; i < preIndex + num; i++) {
                list.add(transferColor(originSection, i));
            }
            // Gray sections keep their hue; only their light levels vary.
            if (!originSection.isGray()) {
                // Integer step spreading hues from h-10 toward h+10; e.g. num 3 gives step 10
                // (h-10, h, h+10), and num 4 gives step 6 (h-10, h-4, h+2, h+8).
                int deltaHue = GRADIENT_HUE_DELTA * 2 / (num - 1);
                int currHue = originSection.getH() - GRADIENT_HUE_DELTA;
                for (int j = 0; j < list.size(); j++) {
                    int color = HueTransfer.transferHue(list.get(j), currHue + j * deltaHue);
                    list.set(j, color);
                }
            }
        }
        return list;
    }

    /**
     * Uses the light level for this index. With no style it adjusts lightness and chroma while
     * keeping the hue; with a style it creates the mapped ColorTransfer class by reflection on
     * each call.
     */
    private int transferColor(Section originSection, int index) {
        int res;
        LightLevel lightLevel = getTargetLightLevel(originSection, index);
        if (mColorStyle == null) {
            // 不指定style，默认色相不变，处理灰阶和饱和度
            res = LightTransfer.transferLightChrome(originSection,
                    lightLevel, getTargetChroma(originSection, index));
        } else {
            // 指定style，使用mColorStyle指定的处理方法
            try {
                String classPath = COLOR_STYLE_CLASSNAME_MAP.get(mColorStyle);
                // An unmapped style or any caught reflection failure returns the section's
                // original color.
                if (classPath == null) {
                    return originSection.color;
                }
                Class<?> mClass = Class.forName(classPath);
                ColorTransfer colorTransfer =  (ColorTransfer) mClass.newInstance();
                res = colorTransfer.transferStyleAndLight(originSection, lightLevel);
            } catch (ClassNotFoundException e) {
                AGUiKitLog.LOG.e(TAG, "ClassNotFoundException");
                return originSection.color;
            } catch (IllegalAccessException e) {
                AGUiKitLog.LOG.e(TAG, "IllegalAccessException");
                return originSection.color;
            } catch (InstantiationException e) {
                AGUiKitLog.LOG.e(TAG, "InstantiationException");
                return originSection.color;
            }
        }
        return res;
    }

    // 获取目标色度，色度在范围内时返回null表示不调整
    private Float getTargetChroma(Section originSection, int index) {
        List<Float> chromaRange = DEFAULT_CHROMA_RANGE;
        // Indices beyond the configured ranges fall back to DEFAULT_CHROMA_RANGE.
        if (index < mChromaRanges.size()) {
            chromaRange = mChromaRanges.get(index);
        }
        // A one-element range forces that exact chroma.
        if (chromaRange.size() == 1) {
            return chromaRange.get(0);
        }
        // A two-element range clamps only when it is narrower than 0–100; e.g. range [20, 60] maps
        // chroma 75 to 60 and gives null for 40.
        if (chromaRange.get(0) > 0 || chromaRange.get(1) < 100) {
            LchColor lchColor = originSection.getLch();
            if (lchColor.getChroma() < chromaRange.get(0)) {
                return chromaRange.get(0);
            }
            if (lchColor.getChroma() > chromaRange.get(1)) {
                return chromaRange.get(1);
            }
        }
        return null;
    }

    // 获取目标灰阶，亮度在范围内时返回null表示不调整
    private LightLevel getTargetLightLevel(Section originSection, int index) {
        List<LightLevel> lightLevelRange = DEFAULT_LIGHT_LEVEL_RANGE;
        if (index < mLightLevelRanges.size()) {
            lightLevelRange = mLightLevelRanges.get(index);
        }
        // A one-element range forces that level. Otherwise the section's LCH lightness is clamped
        // to the two levels' values, and null means it is already within them.
        if (lightLevelRange.size() == 1) {
            return lightLevelRange.get(0);
        }
        LchColor lchColor = originSection.getLch();
        // E.g. lightness 30 against a lower level of value 40 yields the lower level.
        if (lchColor.getLight() < lightLevelRange.get(0).getValue()) {
            return lightLevelRange.get(0);
        }
        if (lchColor.getLight() > lightLevelRange.get(1).getValue()) {
            return lightLevelRange.get(1);
        }
        return null;
    }

    private List<Section> getMainSections(int num) {
        List<Section> list = new ArrayList<>();
        List<Section> addCandidate;
        //单色取主要色块对应的，如果存在的话。或者次主色块
        if (num == 1) {
            SectionSet mainSectionSet = mAccentSectionSets.get(0);
            Section grayMainSection = null;
            // When the first set is gray and holds one section, the first section of the second
            // set is used instead, if there is a second set.
            if (mAccentSectionSets.size() > 1 && mainSectionSet.isGray()
                    && mainSectionSet.getSections().size() == 1) {
                SectionSet noGrayMainSectionSet = mAccentSectionSets.get(1);
                grayMainSection = noGrayMainSectionSet.getSections().get(0);
            }
            list.add(grayMainSection == null ? mainSectionSet.getSections().get(0)
                    : grayMainSection);
            return list;
        }
        int setNum = mAccentSectionSets.size();
        // maxSize bounds the passes. Pass k takes the k-th section of each set in order, skipping
        // sets that have fewer, until num sections are collected; e.g. sets of sizes [2, 1] with
        // num 3 give S0[0], S1[0], S0[1].
        int maxSize = 0;
        // 取出color最多的setSection的个数
        for (int i = 0; i < setNum; i++) {
            int curLen = mAccentSectionSets.get(i).getSections().size();
            if (maxSize < curLen) {
                maxSize = curLen;
            }
        }
        int j = 0;
        while (j < num) {
            for (int k = 0; k < maxSize; k++) {
                if (j >= num) {
                    break;
                }
                for (int ii = 0; ii < setNum; ii++) {
                    if (j >= num) {
                        break;
                    }
                    addCandidate = mAccentSectionSets.get(ii).getSections();
                    addMainSection(addCandidate, list, k);
                    j = list.size();
                }
            }
        }
        return list;
    }

    /**
     * Adds nothing when the set has no section at position ii.
     */
    private void addMainSection(List<Section> candidate, List<Section> list, int ii) {
        if (ii >= candidate.size()) {
            return;
        }
        list.add(candidate.get(ii));
    }

    /**
     * Orders sets by pixel count times hue distance to the main set, largest first; e.g. 100
     * pixels at 90 degrees (9000) sorts before 300 pixels at 20 degrees (6000).
     */
    public static class SectionSetComparator implements Comparator<SectionSet>, Serializable {
        private static final long serialVersionUID = 3635421786914838402L;

        /**
         * Transient, so a deserialized comparator has a null main set.
         */
        private transient SectionSet finalNoGrayMainSectionSet;

        public SectionSetComparator(SectionSet finalNoGrayMainSectionSet) {
            this.finalNoGrayMainSectionSet = finalNoGrayMainSectionSet;
        }

        @Override
        public int compare(SectionSet o1, SectionSet o2) {
            // A null entry compares as equal to anything.
            if (o1 == null || o2 == null) {
                return 0;
            }
            int weight1 = getWeight(o1);
            int weight2 = getWeight(o2);
            return weight2 - weight1;
        }

        /**
         * getWeight SectionSet
         *
         * @param sectionSet SectionSet
         * @return weight SectionSet
         */
        private int getWeight(SectionSet sectionSet) {
            return sectionSet.getNum()
                    * getHueDistance(sectionSet.getHue(), finalNoGrayMainSectionSet.getHue());
        }

        /**
         * readObject
         *
         * @param in readObject
         */
        private void readObject(ObjectInputStream in)
                throws IOException, ClassNotFoundException {
            in.defaultReadObject();
        }

        /**
         * writeObject
         *
         * @param out writeObject
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
        }
    }
}
