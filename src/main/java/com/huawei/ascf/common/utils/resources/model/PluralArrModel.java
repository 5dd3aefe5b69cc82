/*
 * Turns a JSON list of plural entries into one NameValue. For each entry, the array items hold the
 * optional one text and then the required other text, each with its UTF-8 byte length.
 */
package com.huawei.ascf.common.utils.resources.model;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Plural
 *
 * 复数类型
 */
public class PluralArrModel implements ResJsonModel {
    // 数组名称
    private String name;

    // 复数内容
    private List<PluralModel> entries;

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
        // The stream keeps entry order; entries without an other text are dropped, even when one
        // is set.
        this.entries.stream().filter(PluralArrModel::hasText)
            .forEach(item -> addArrValues(values, item));
        nameValue.setValues(values);
        return nameValue;
    }

    private static boolean hasText(PluralModel pluralModel) {
        // other必须有值
        return Objects.nonNull(pluralModel.getOther());
    }

    private static void addArrValues(List<ArrValue> arrValues, PluralModel pluralModel) {
        // 放入one
        if (!TextUtils.isEmpty(pluralModel.getOne())) {
            // One is added only when non-empty: {one:"1 item", other:"%d items"} gives two items,
            // while {other:"x"} gives one.
            arrValues.add(new ArrValue(pluralModel.getOne().getBytes(StandardCharsets.UTF_8).length,
                pluralModel.getOne()));
        }
        // 放入other
        arrValues.add(new ArrValue(pluralModel.getOther().getBytes(StandardCharsets.UTF_8).length,
            pluralModel.getOther()));
    }
}
