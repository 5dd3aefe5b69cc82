package com.huawei.ascf.common.utils.resources.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * ArrValue
 *
 * 数组类型
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ArrValue {
    /**
     * The models set this to the UTF-8 byte count of text.
     */
    private int length;

    private String text;

    /**
     * The V1 parser names the text its value.
     *
     * @return text
     */
    public String getValue() {
        return text;
    }
}
