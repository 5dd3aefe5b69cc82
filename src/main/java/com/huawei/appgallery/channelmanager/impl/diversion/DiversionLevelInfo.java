/*
 * Holds one diversion's ordered level entries, a total level count that is never negative, and a
 * current level; the nested LevelInfo pairs a page type (-1 none, 0 other, 1 app detail) with a
 * package name.
 */
package com.huawei.appgallery.channelmanager.impl.diversion;

import java.util.ArrayList;
import java.util.List;

public class DiversionLevelInfo {
    private int currentLevel;
    /**
     * Final and returned directly by getLevelInfo, so callers add, remove and edit entries in this
     * very list.
     */
    private final List<LevelInfo> levelInfo = new ArrayList<>();
    private int totalLevel;

    public static class LevelInfo {
        public static final int APP_DETAIL_PAGE_TYPE = 1;
        public static final int NULL_PAGE_TYPE = -1;
        public static final int OTHER_PAGE_TYPE = 0;
        private int pageType;
        private String pkgName;

        public LevelInfo(int pageType, String pkgName) {
            this.pageType = pageType;
            this.pkgName = pkgName;
        }

        public int getPageType() {
            return this.pageType;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    public int getCurrentLevel() {
        return this.currentLevel;
    }

    public List<LevelInfo> getLevelInfo() {
        return this.levelInfo;
    }

    public int getTotalLevel() {
        return this.totalLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    /**
     * Zero or negative input is stored as 0, e.g. -3 becomes 0, keeping the total non-negative.
     */
    public void setTotalLevel(int totalLevel) {
        if (totalLevel <= 0) {
            totalLevel = 0;
        }
        this.totalLevel = totalLevel;
    }
}
