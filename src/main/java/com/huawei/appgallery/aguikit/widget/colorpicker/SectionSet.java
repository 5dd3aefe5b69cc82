/*
 * Groups Sections of one ColorType. The first section fixes the type and the hue, and each
 * accepted section adds its pixel count to the total.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import java.util.ArrayList;
import java.util.List;

/**
 * SectionSet
 */
public class SectionSet {

    private List<Section> mSections = new ArrayList<>();

    private int mNum;

    private ColorType mColorType;

    public SectionSet(Section section) {
        mSections.add(section);
        mNum = section.num;
        mColorType = section.colorType;
    }

    /**
     * colorType相同时将section加入本集合
     * @param section section
     * @return section是否加入
     */
    public boolean addSection(Section section) {
        // Compares enums by identity; a section of another type is rejected and the count stays
        // unchanged.
        if (mColorType == section.colorType) {
            mSections.add(section);
            mNum += section.num;
            return true;
        }
        return false;
    }

    /**
     * 获取hue值（取第一个section的hue）
     * @return hue值
     */
    public int getHue() {
        if (mSections != null && mSections.size() > 0) {
            return mSections.get(0).getH();
        }
        return 0;
    }

    public int getNum() {
        return mNum;
    }

    /**
     * Returns the live internal list, so a caller's removals change this set.
     */
    public List<Section> getSections() {
        return mSections;
    }

    public boolean isGray() {
        return mColorType == ColorType.GRAY;
    }
}
