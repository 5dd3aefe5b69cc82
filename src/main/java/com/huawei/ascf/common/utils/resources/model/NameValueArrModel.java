/*
 * Flattens a JSON list of name/value entries into one NameValue whose array items alternate name,
 * then value, each with its UTF-8 byte length.
 */
package com.huawei.ascf.common.utils.resources.model;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * NameValueArray
 *
 * [key, value, key, value] 格式数组
 */
public class NameValueArrModel implements ResJsonModel {
    // 数组名称
    private String name;

    // 键值数组
    private List<NameValueModel> entries;

    @Override
    public NameValue toNameValue() {
        NameValue nameValue = new NameValue();
        nameValue.setName(this.name);
        // With no entries, values stays an empty list.
        if (this.entries == null || this.entries.isEmpty()) {
            return nameValue;
        }
        // Capacity of two per entry, the most items one entry can add.
        List<ArrValue> values = new ArrayList<>(this.entries.size() * 2);
        for (NameValueModel nameValueModel : this.entries) {
            // Entries that are null or lack a value are skipped entirely, including their name.
            if (nameValueModel == null || nameValueModel.getValue() == null) {
                continue;
            }
            // 数组中放入[key, value]
            String name = nameValueModel.getName();
            // An empty or null name adds no name item, so that entry contributes only its value:
            // entries (a,1) and ("",2) give items a, 1, 2.
            if (!TextUtils.isEmpty(name)) {
                ArrValue nameAarValue = new ArrValue();
                // Length counts UTF-8 bytes, not characters, so "é" is 2.
                nameAarValue.setLength(name.getBytes(StandardCharsets.UTF_8).length);
                nameAarValue.setText(name);
                values.add(nameAarValue);
            }
            String value = nameValueModel.getValue();
            ArrValue valueArrValue = new ArrValue();
            valueArrValue.setLength(value.getBytes(StandardCharsets.UTF_8).length);
            valueArrValue.setText(value);
            values.add(valueArrValue);
        }
        nameValue.setValues(values);
        return nameValue;
    }
}
