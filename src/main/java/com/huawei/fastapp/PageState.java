/*
 * Keeps a list of titles, a selected index with a saved copy, a key, an integer mode and an
 * enabled flag. Only setIndex adjusts its input, and it always mirrors the result into savedIndex.
 * The copying constructor gives the new state its own title list.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面状态类
 */
public class PageState {
    public List<String> titles;
    public int index;
    public int savedIndex;
    public String key;
    public int mode;
    public boolean enabled = true;


    public PageState() {
    }


    public int getMode() {
        return mode;
    }

    public List<String> getItems() {
        return titles;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    /**
     * Falls back to an empty string when there are no titles or the index is past the end.
     */
    public String getItem(int index) {
        if (titles != null && index < titles.size()) {
            return titles.get(index);
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setItems(List<String> items) {
        this.titles = items;
    }


    /**
     * Clamps into the title range: with 3 titles, -2 becomes 0, 1 stays 1 and 5 becomes 2. With
     * titles null, a non-negative index leaves the old index in place, and savedIndex is still
     * reset to it.
     */
    public void setIndex(int index) {
        if (index < 0) {
            this.index = 0;
        } else if (titles != null && index < titles.size()) {
            this.index = index;
        } else if (titles != null && index >= titles.size()) {
            this.index = titles.size() - 1;
        }

        this.savedIndex = this.index;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies titles into a new list so later changes to either list do not affect the other;
     * enabled is set to true whatever the source held.
     */
    public PageState(PageState pageState) {
        titles = new ArrayList<>();
        if (pageState.getItems() != null) {
            titles.addAll(pageState.getItems());
        }
        savedIndex = pageState.getSavedIndex();
        index = pageState.getIndex();
        key = pageState.getKey();
        mode = pageState.getMode();
        enabled = true;
    }
}
