package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application data cache class that contains detail card layout data.
 */
public class CardCache {

    /**
     * Singleton instance.
     */
    public static CardCache instance = new CardCache();

    /**
     * setPrimary(key, true) adds without checking, so a key can be stored twice; one
     * setPrimary(key, false) removes only the first copy, and containsPrimary stays true.
     */
    public List<String> primaryIds = new ArrayList<String>();

    /**
     * Same duplicate rule as primaryIds, through setSecondary.
     */
    public List<String> secondaryIds = new ArrayList<String>();

    /**
     * Each key maps to a list of distinct tags; addTag never adds a tag that is already present.
     */
    public Map<String, List> tagLists = new HashMap<String, List>();

    public Map<String, BaseDetailResponse.LayoutData<CardBean>> layoutCache = new HashMap<String, BaseDetailResponse.LayoutData<CardBean>>();

    /**
     * One CardState per key holds value, count and flag together. The first put for a key creates
     * the entry, so the other two fields start at "1", 0 and false.
     */
    public Map<String, CardState> stateCache = new HashMap<String, CardState>();

    /**
     * Get cardCache instance object.
     * @return CardCache instance.
     */
    public static CardCache getInstance() {
        return CardCache.instance;
    }

    /**
     * Remove card layout details
     * @param key key
     */
    public void removeLayout(String key) {
        // Every method here ignores a null or empty key: getters return their default and setters
        // do nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        layoutCache.remove(key);
    }

    /**
     * Clear tags, states and layouts from cache.
     */
    public void clearAll() {
        // primaryIds and secondaryIds are not cleared here.
        tagLists.clear();
        stateCache.clear();
        layoutCache.clear();
    }

    /**
     * Disable flags.
     */
    public void disableStates() {
        // Only flags are reset; entries, values and counts stay in the cache.
        for (CardState _data : stateCache.values()) {
            if (_data != null) {
                _data.setFlag(false);
            }
        }
    }

    /**
     * Getting the value of current stuff
     * @param key key
     * @return value of card
     */
    public String getStateValue(String key) {
        if (TextUtils.isEmpty(key)) {
            // "1" is also CardState's initial value, so a missing key reads the same as a fresh
            // state.
            return "1";
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            return "1";
        }
        // A value stored as null through putStateValue comes back as null, not "1".
        return state.getValue();
    }

    /**
     * count of Card
     * @param key is key
     * @return count of card
     */
    public int getStateCount(String key) {
        if (TextUtils.isEmpty(key)) {
            // 0 matches the count of a fresh CardState.
            return 0;
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            return 0;
        }
        return state.getCount();
    }

    /**
     * Get the setting layout information
     * @param key key
     * @return layout of card data
     */
    public BaseDetailResponse.LayoutData<CardBean> getLayout(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Also null when no layout is stored for the key, or when a null layout was stored.
        return layoutCache.get(key);
    }

    /**
     * Judging whether the information already exits.
     * @param key key
     * @param tag tag
     *
     * @return ture means if the label in the map
     */
    public boolean containsTag(String key, String tag) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A key with no list has no tags.
        if (tagLists.get(key) == null) {
            return false;
        }
        return tagLists.get(key).contains(tag);

    }

    /**
     * Judging whether the key is in the primary list
     * @param key Key
     *
     * @return true if the key is in the primary list
     */
    public boolean containsPrimary(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return primaryIds.contains(key);
    }

    /**
     * Judging whether the key is in the secondary list
     * @param key key
     *
     * @return true if the key is in the secondary list
     */
    public boolean containsSecondary(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return secondaryIds.contains(key);
    }

    /**
     * Get the state flag of the key
     * @param key key
     *
     * @return State Flag
     */
    public boolean isStateFlag(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            return false;
        }
        return state.isFlag();

    }

    /**
     * Set the layout information.
     * @param key key
     * @param layoutData layout of data
     */
    public void putLayout(String key, BaseDetailResponse.LayoutData<CardBean> layoutData) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null layoutData is stored as given, and getLayout then cannot tell it apart from an
        // absent key.
        layoutCache.put(key, layoutData);
    }

    /**
     * Set the card state information.
     * @param key the id
     * @param value value
     */
    public void putStateValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            // Count and flag of a state created here keep their defaults.
            state = new CardState();
            state.setValue(value);
            stateCache.put(key, state);
        } else {
            state.setValue(value);
        }
    }

    /**
     * Set the card state information.
     * @param key the id
     * @param count number
     */
    public void putStateCount(String key, int count) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            state = new CardState();
            state.setCount(count);
            stateCache.put(key, state);
        } else {
            state.setCount(count);
        }
    }

    /**
     * Add the tag information separately.
     * @param key id
     * @param tag tag
     */
    public void addTag(String key, String tag) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List list = tagLists.get(key);
        // A missing or empty list is replaced by a new one that holds just this tag.
        if (ListUtils3.isNullOrEmpty(list)) {
            list = new ArrayList();
            list.add(tag);
            tagLists.put(key, list);
        } else {
            if (!list.contains(tag)) {
                list.add(tag);
            }
        }
    }

    /**
     * Add the key to or remove it from the primary list.
     * @param key key.
     * @param isRoot is root.
     */
    public void setPrimary(String key, boolean isRoot) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isRoot) {
            primaryIds.add(key);
        } else {
            if (primaryIds.contains(key)) {
                // Removes one occurrence only; any duplicates added earlier remain.
                primaryIds.remove(key);
            }
        }
    }

    /**
     * Add the key to or remove it from the secondary list.
     * @param key key.
     * @param isBack is back.
     */
    public void setSecondary(String key, boolean isBack) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isBack) {
            // Added even if already present.
            secondaryIds.add(key);
        } else {
            if (secondaryIds.contains(key)) {
                secondaryIds.remove(key);
            }
        }

    }

    /**
     * Set the state flag of the key.
     * @param key key.
     * @param flag boolean flag.
     */
    public void setStateFlag(String key, boolean flag) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CardState state = stateCache.get(key);
        if (state == null) {
            state = new CardState();
            state.setFlag(flag);
            stateCache.put(key, state);
        } else {
            state.setFlag(flag);
        }

    }

    /**
     * Card state: value, count and flag.
     */
    public static class CardState {
        /**
         * "1" mirrors the fallback in getStateValue.
         */
        public String value = "1";
        public int count;
        public boolean flag;

        /**
         * Getting value
         *
         * @return value
         */
        public String getValue() {
            return value;
        }

        /**
         * Gets count.
         *
         * @return count
         */
        public int getCount() {
            return count;
        }

        /**
         * Get the flag.
         *
         * @return flag
         */
        public boolean isFlag() {
            return flag;
        }

        /**
         * Set the value.
         *
         * @param value value
         */

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Set the count.
         *
         * @param count count
         */
        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Set the flag.
         *
         * @param flag flag
         */
        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

}
