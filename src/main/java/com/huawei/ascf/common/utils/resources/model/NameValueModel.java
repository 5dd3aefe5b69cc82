/*
 * A plain name/value JSON entry; toNameValue copies both fields into a new NameValue whose array
 * items stay empty.
 */
package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;

/**
 * NamePair
 *
 * 字典类型：KEY-VALUE
 */
@Getter
public class NameValueModel implements ResJsonModel {
    private String name;

    private String value;

    @Override
    public NameValue toNameValue() {
        NameValue nameValue = new NameValue();
        nameValue.setName(this.name);
        nameValue.setValue(this.value);
        return nameValue;
    }
}
