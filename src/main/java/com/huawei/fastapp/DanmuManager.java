/*
 * Keeps parsed danmu entries grouped by their time value, along with an on/off flag, the current
 * playback position and an optional callback. addDanmu replaces the whole set by parsing a JSON
 * array and files each parsed entry under its time key. Toggling through execute and setting
 * through setDanmuStatus both report the new state to the callback. A null callback is skipped.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DanmuManager implements DanmuController, VoidCallback2 {
    public static final String TAG = "DanmuManager";
    public static final int MAX_LINES = 8;

    public static final String DEFAULT_COLOR = "#ffffff";

    /**
     * Maps a time value, which each item stores as its style, to the entries for that time;
     * entries with the same time keep the order in which they were parsed.
     */
    public final HashMap<Integer, List<ColorStyle2>> danmusByTime = new HashMap<>();

    public boolean enabled = false;

    /**
     * Stays -1 until setCurrentPosition is first called.
     */
    public int currentPosition = -1;

    @Override
    public void setDanmuStatus(boolean enabled) {
        this.enabled = enabled;
        if (callback != null) {
            callback.onDanmuStatusChanged(this.enabled);
        }
    }

    @Override
    public List<ColorStyle2> getDanmuItems(int time) {
        // Returns null, not an empty list, for a time that has no entries.
        return danmusByTime.get(time);
    }

    @Override
    public void setDanmuButtonVisibility(boolean visible) {
        if (callback != null) {
            callback.onDanmuButtonVisibilityChanged(visible);
        }
    }

    @Override
    public boolean isDanmuEnabled() {
        return enabled;
    }

    @Override
    public void addDanmu(String item) {
        // Clearing first makes each call a full replacement, so entries from an earlier call never
        // mix with the new ones.
        danmusByTime.clear();
        parseJson(Attributes.getString(item));
    }

    /**
     * 按时间归类弹幕
     */
    public final void addDanmuItem(ColorStyle2 item) {
        if (danmusByTime.get(item.getStyle()) == null) {
            List<ColorStyle2> list = new ArrayList<>();
            list.add(item);
            danmusByTime.put(item.getStyle(), list);
        } else {
            List<ColorStyle2> list = danmusByTime.get(item.getStyle());
            if (list != null) {
                list.add(item);
            }
        }
    }

    /**
     * 更新当前的播放位置
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * 获取当前的播放位置
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 解析json字符串
     */
    public void parseJson(String jsonStr) {
        // Null or empty text leaves the map untouched, which after addDanmu means it stays empty.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            if (jsonArray == null) {
                return;
            }
            for (Object element : jsonArray) {
                // Each array element that is a JSONObject is read; other elements are skipped.
                if (!(element instanceof JSONObject)) {
                    continue;
                }
                JSONObject danmu = (JSONObject)element;
                ColorStyle2 danmuData = new ColorStyle2();
                if (danmu.containsKey("text")) {
                    danmuData.setTitle(danmu.getString("text"));
                }
                if (danmu.containsKey("color")) {
                    danmuData.setBackgroundColor(danmu.getString("color"));
                }
                if (danmu.containsKey("time")) {
                    // A time key that is present but holds null reads as 0 through getIntValue.
                    danmuData.setStyle(danmu.getIntValue("time"));
                }
                addDanmuItem(danmuData);
            }
        } catch (JSONException ex) {
            // Malformed JSON ends parsing without an error; entries filed before the failure stay
            // in the map.
            return;
        }
    }

    @Override
    public void execute() {
        // Flips the current state, so two calls bring it back to where it started.
        enabled = !enabled;
        if (callback != null) {
            callback.onDanmuStatusChanged(enabled);
        }
    }

    public DanmuCallback callback;

    public void setCallback(DanmuCallback danmuCallback) {
        callback = danmuCallback;
    }

}
