package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * nameValue
 */
@Getter
@Setter
public class NameValue {
    /**
     * Integer, so it can be null, unlike the int fields, which default to 0.
     */
    private Integer resourceId;

    private int position;

    private int count;

    private String name;

    private int size;

    private int offset;

    private int flags;

    private String description;

    private List<ArrValue> values;
}
