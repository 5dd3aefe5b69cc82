/*
 * Converts a JSON array of plain strings into a NameValue whose array items keep the strings in
 * order with their UTF-8 byte lengths.
 */
package com.huawei.ascf.common.utils.resources.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ValueArrModel
 *
 * value 数组
 */
public class ValueArrModel implements ResJsonModel {
    // 数组名
    private String name;

    // 数组值
    private List<String> values;

    @Override
    public NameValue toNameValue() {
        NameValue nameValue = new NameValue();
        nameValue.setName(this.name);
        // With no values, values stays an empty list.
        if (this.values == null || this.values.isEmpty()) {
            return nameValue;
        }
        // Sized to the input, an upper bound, since null entries are skipped below.
        List<ArrValue> theValues = new ArrayList<>(this.values.size());
        for (String value : this.values) {
            // 跳过null值
            if (value == null) {
                continue;
            }
            ArrValue arrValue = new ArrValue();
            // Byte count, not character count: "ab" is 2 and "中" is 3.
            arrValue.setLength(value.getBytes(StandardCharsets.UTF_8).length);
            arrValue.setText(value);
            theValues.add(arrValue);
        }
        nameValue.setValues(theValues);
        return nameValue;
    }
}
