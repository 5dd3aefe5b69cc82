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
        nameValue.setDescription(this.name);
        // The value is stored in name, and the entry name goes into description.
        nameValue.setName(this.value);
        return nameValue;
    }
}
