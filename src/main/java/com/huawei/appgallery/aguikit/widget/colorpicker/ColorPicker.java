/*
 * Reduces a bitmap to ranked groups of similar colors. The constructor scales the image to 25×25
 * and buckets each pixel into a section index derived from its HSV values. It then averages each
 * bucket into a Section, sorts the sections by pixel count and greedily merges similar ones into
 * mergedSections. getDividedSectionSets groups the merged sections into SectionSets on its first
 * call and caches the result. All pixel work happens during construction.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import android.graphics.Bitmap;

import com.huawei.appgallery.aguikit.widget.colorpicker.space.HsvColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The type Color picker.
 *
 */
public class ColorPicker {
    /**
     * Weight factor for sections whose light is at most 15. It scales either the pixel count or
     * the chroma, so 30 dark pixels weigh like 10.
     */
    private static final float C_SCALE = 1 / 3F;

    // height of the scaled bitmap
    private static final int DEFAULT_H = 25;

    // width of the scaled bitmap
    private static final int DEFAULT_W = 25;

    /**
     * Light must be strictly above this for a section to keep its full weight in
     * SectionComparator.
     */
    private static final float LOW_LUMINANCE_THR_15 = 15F;

    /**
     * Number of section indexes that splitSection reserves slots for. colorSplit must return a
     * value below this, or the counting array overflows.
     */
    private static final int MAX_ORIGIN_SECTION_NUMBER = 23 * 2;

    /**
     * Exponent applied to pixel counts when chromatic sections are weighed; a count of 100 becomes
     * about 25.1.
     */
    private static final float NUM_EXPONENT = 0.7F;

    // classify pixels by saturation and value
    private static final char[][] COLOR_SPLIT_CODE = {
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}};

    // merge codes indexed by saturation and brightness
    private static final char[][] COLOR_MERGE_CODE = {};

    // bit masks telling whether two merge codes can be merged
    private static final long[] MERGE_MAP = {};

    // hue difference thresholds indexed by the sum of two section indexes
    private static final short[] COLOR_REGION = {};

    /**
     * Null until getDividedSectionSets first runs; later calls return this same list.
     */
    private List<SectionSet> mDividedSectionSets;

    /**
     * Merged sections ordered by pixel count, largest first; filled by processPixel during
     * construction.
     */
    private List<Section> mergedSections;

    /**
     * Constructor.
     *
     * @param bitmap {@link Bitmap} for picking colors.
     */
    public ColorPicker(Bitmap bitmap) {
        process(bitmap);
    }

    /**
     * Saturation and value are multiplied by 10 and truncated to choose the table cell. Codes
     * below 4 are returned as they are. Higher codes become (code - 4) * 7 plus the hue's color
     * type index; code 6 with type index 3 gives 17.
     */
    private int colorSplit(int color) {
        HsvColor hsvColor = new HsvColor(color);
        int resIndex = COLOR_SPLIT_CODE[(short) (hsvColor.getSaturation() * 10)][(short) (hsvColor.getValue() * 10)];
        if (resIndex < 4) {
            return resIndex;
        } else {
            ColorType cType = ColorUtils.getColorType((short) hsvColor.getHue());
            resIndex -= 4;
            return resIndex * 7 + cType.index;
        }
    }

    /**
     * First fit: each section joins the first existing set whose addSection accepts it, otherwise
     * it starts a new set. Because the input is ordered by count, larger sections seed the sets.
     * An empty input yields an empty list.
     */
    private List<SectionSet> divideSections(List<Section> mergedSections) {
        List<SectionSet> sets = new ArrayList<SectionSet>();
        int mergedSectionsSize = mergedSections.size();
        if (mergedSectionsSize == 0) {
            return sets;
        }
        for (int i = 0; i < mergedSectionsSize; i++) {
            Section section = mergedSections.get(i);
            int setSize = sets.size();
            boolean addFlag = false;
            for (int j = 0; j < setSize; j++) {
                addFlag = sets.get(j).addSection(section);
                if (addFlag) {
                    break;
                }
            }
            if (!addFlag) {
                sets.add(new SectionSet(section));
            }
        }
        for (int i = 0; i < sets.size(); i++) {
            SectionSet set = sets.get(i);
            sortSections(set);
        }
        // Sets are ordered by their getNum value, largest first.
        Collections.sort(sets, new SectionSetComparator());
        return sets;
    }

    private int[] getPixels(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        int[] pixels = new int[width * height];

        // The row stride equals the width, so the array holds the whole bitmap row by row.
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * The hue difference is folded across the wraparound, so hues 350 and 10 give 340, which
     * becomes 20.
     */
    private boolean isSameColorForHsv(Section s1, Section s2) {
        float subDegree = s1.getH() - s2.getH();
        if (subDegree < 0) {
            subDegree = -subDegree;
        }
        if (subDegree > 180) {
            subDegree = (360 - subDegree);
        }
        char code0 = COLOR_MERGE_CODE[s1.getS() / 10][s1.getB() / 10];
        char code1 = COLOR_MERGE_CODE[s2.getS() / 10][s2.getB() / 10];
        // The lookup always uses the row of the smaller code shifted by the larger code, so the
        // result is the same whichever section comes first. The lowest bit says whether the pair
        // may merge.
        long mergeMapStep = code0 > code1 ? (MERGE_MAP[code1] >> code0) : (MERGE_MAP[code0] >> code1);
        boolean canMerge = (mergeMapStep & 0x01) == 0 ? false : true;
        boolean canMergeForHsv = subDegree < COLOR_REGION[s1.idx + s2.idx] ? true : false;
        ColorType grayColorType = ColorType.WHITE;
        // The hue threshold applies only when both indexes are above WHITE's index and differ;
        // otherwise the table bit alone decides.
        if ((s1.idx > grayColorType.index) && (s2.idx > grayColorType.index) && (s1.idx != s2.idx)) {
            return canMergeForHsv && canMerge;
        }
        return canMerge;
    }

    /**
     * Walks the merged list from index recursively. A match only adds currentSection's count, so
     * the target keeps its own color. If nothing matches, a new Section built from currentSection
     * is appended at the end.
     */
    private void mergeSection(List<Section> mergedSections, int index, Section currentSection) {
        if (mergedSections.size() == index) {
            mergedSections.add(new Section(currentSection));
        } else if (isSameColorForHsv(currentSection, mergedSections.get(index))) {
            mergedSections.get(index).num += currentSection.num;
        } else {
            mergeSection(mergedSections, index + 1, currentSection);
        }
    }

    private void process(Bitmap bitmap) {
        // Filtering is off and the size is fixed, which getPixelsPickedNum relies on. The scaled
        // bitmap is recycled only after its pixels have been copied out.
        Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, DEFAULT_W, DEFAULT_H, false);
        int[] pixels = getPixels(srcBitmap);
        processPixel(pixels);
        srcBitmap.recycle();
    }

    private void processPixel(int[] pixels) {
        List<Section> originSections = splitSection(pixels);
        // Sorting before merging lets the biggest sections become merge targets first.
        Collections.sort(originSections, new OriginSectionComparator());
        mergedSections = new ArrayList<Section>();
        for (Section section : originSections) {
            // merge same or similar section
            mergeSection(mergedSections, 0, section);
        }
        // Merges change counts, so the list is sorted again.
        Collections.sort(mergedSections, new OriginSectionComparator());
    }

    private void sortSections(SectionSet set) {
        Collections.sort(set.getSections(), new SectionComparator());
    }

    private List<Section> splitSection(int[] pixels) {
        int combineNum = 4;
        // each section uses four slots: pixel count and the sums of red, green and blue
        int[] colors = new int[MAX_ORIGIN_SECTION_NUMBER * combineNum];
        int colorsSize = colors.length;
        // Each pixel adds 1 to its section's count and adds its red, green and blue bytes to that
        // section's sums.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int index = colorSplit(pixel) * combineNum;
            colors[index]++;
            colors[index + 1] += ((pixel >> 16) & 0xff);
            colors[index + 2] += ((pixel >> 8) & 0xff);
            colors[index + 3] += (pixel & 0xff);
        }
        List<Section> list = new ArrayList<Section>();
        for (short i = 0; i < colorsSize; i += combineNum) {
            int num = colors[i];
            if (num > 0) {
                // Channel averages use integer division; 3 pixels with a red sum of 600 give 200.
                // The averages are packed into an opaque ARGB int, and i / combineNum recovers the
                // section index.
                int index = (short) (colors[i + 1] / num);
                short rAverage = (short) index;
                int color = 0xff000000 | (rAverage << 16);
                index = (short) (colors[i + 2] / num) << 8;
                int gAverage = index;
                color |= gAverage;
                index = (short) (colors[i + 3] / num);
                int bAverage = index;
                color |= bAverage;
                list.add(new Section(i / combineNum, num, color));
            }
        }
        return list;
    }

    /**
     * Get divided SectionSet collection.
     *
     * @return the collection of {@link SectionSet} fetched by ColorPicker
     */
    public List<SectionSet> getDividedSectionSets() {
        if (mDividedSectionSets == null) {
            mDividedSectionSets = divideSections(mergedSections);
        }
        return mDividedSectionSets;
    }

    /**
     * Get merged {@link Section} collection.
     *
     * @return the collection of {@link Section} fetched by ColorPicker
     */
    public List<Section> getMergedSections() {
        if (mergedSections == null) {
            mergedSections = new ArrayList<Section>();
        }
        return mergedSections;
    }

    /**
     * Gets the number of pixels picked during color picking.
     *
     * @return the number of pixel picked
     */
    public int getPixelsPickedNum() {
        // Always 625, whatever the source bitmap's size.
        return DEFAULT_H * DEFAULT_W;
    }

    /**
     * The type Section comparator.
     */
    public static class SectionComparator implements Comparator<Section>, Serializable {
        private static final long serialVersionUID = 1853018719748238551L;

        private SectionComparator() {}

        @Override
        public int compare(Section lhs, Section rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            // If both counts exceed 1, or the counts are equal, the weighted comparison is used.
            // Otherwise plain count decides, larger first; counts 1 and 5 return 4, placing rhs
            // first.
            if (rhs.num > 1 && lhs.num > 1 || rhs.num == lhs.num) {
                return compareNotOnlyNum(lhs, rhs);
            }
            return rhs.num - lhs.num;
        }

        private int compareNotOnlyNum(Section lhs, Section rhs) {
            float lhsLight = lhs.getLch().getLight();
            float rhsLight = rhs.getLch().getLight();
            float lhsSection;
            float rhsSection;
            // If either section is gray, both are weighed by count alone. Otherwise each is
            // weighed by chroma times count raised to 0.7. In both cases dark sections are scaled
            // down.
            if (lhs.colorType == ColorType.GRAY || rhs.colorType == ColorType.GRAY) {
                lhsSection = lhs.num;
                lhsSection = lhsLight > LOW_LUMINANCE_THR_15 ? lhsSection : lhsSection * C_SCALE;
                rhsSection = rhs.num;
                rhsSection = rhsLight > LOW_LUMINANCE_THR_15 ? rhsSection : rhsSection * C_SCALE;
            } else {
                float lhsChroma = lhs.getLch().getChroma();
                float rhsChroma = rhs.getLch().getChroma();
                lhsChroma = lhsLight > LOW_LUMINANCE_THR_15 ? lhsChroma : lhsChroma * C_SCALE;
                rhsChroma = rhsLight > LOW_LUMINANCE_THR_15 ? rhsChroma : rhsChroma * C_SCALE;
                lhsSection = (float) (lhsChroma * Math.pow(lhs.num, NUM_EXPONENT));
                rhsSection = (float) (rhsChroma * Math.pow(rhs.num, NUM_EXPONENT));
            }
            // Truncating to int makes weights less than 1 apart compare equal; 25.9 against 25.1
            // gives 0.
            return (int) (rhsSection - lhsSection);
        }
    }

    /**
     * The type Section set comparator.
     */
    public static class SectionSetComparator implements Comparator<SectionSet>, Serializable {
        private static final long serialVersionUID = -4203752967017245734L;

        private SectionSetComparator() {}

        @Override
        public int compare(SectionSet lhs, SectionSet rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            // Sets with larger totals come first.
            return rhs.getNum() - lhs.getNum();
        }
    }

    /**
     * The type Origin section comparator.
     */
    public static class OriginSectionComparator implements Comparator<Section>, Serializable {
        private static final long serialVersionUID = 8219673890729161661L;

        private OriginSectionComparator() {}

        @Override
        public int compare(Section lhs, Section rhs) {
            // Descending by pixel count; counts are at most 625, so the subtraction cannot
            // overflow.
            return rhs.num - lhs.num;
        }
    }
}
