/*
 * Builds one PropertyValuesHolder per animated property from a JSON array of keyframe entries.
 * Each entry is bound to a KeyframeBean and grouped by its property name, and its keyframe is
 * appended in array order. The factory then turns each group into a holder, and the holders are
 * returned as a list.
 */
package com.huawei.fastapp.animation;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * KeyframeHolder groups parsed keyframes by property into {@link PropertyValuesHolder}s
 */
public class KeyframeHolder {
    private List<PropertyValuesHolder> frameHolder = new ArrayList<>();

    public KeyframeHolder(JSONArray list) {
        Map<String, List<Keyframe>> frames = new ArrayMap<>(list.size() / 2);
        for (int i = 0; i < list.size(); i++) {
            KeyframeBean bean = list.getObject(i, KeyframeBean.class);
            // Called before toFrame so transform entries have their name and value cached. Entries
            // with no name or no keyframe are skipped.
            String propertyName = bean.getPropertyName();
            Keyframe keyframe = bean.toFrame();
            if (propertyName != null && keyframe != null) {
                List<Keyframe> pRList = frames.get(propertyName);
                if (pRList == null) {
                    pRList = new ArrayList<>();
                    frames.put(bean.getPropertyName(), pRList);
                }
                pRList.add(keyframe);
            }
        }
        for (Map.Entry<String, List<Keyframe>> entry : frames.entrySet()) {
            frameHolder.add(PropertyValuesHolderFactory.getInstance().create(entry
                    .getKey(), entry.getValue().toArray(new Keyframe[entry.getValue()
                            .size()])));
        }
    }

    public List<PropertyValuesHolder> toPropertyValuesHolder() {
        return frameHolder;
    }
}
