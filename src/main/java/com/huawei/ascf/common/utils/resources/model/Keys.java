/*
 * A named group of qualifier keys with an index and count; Lombok generates all accessors.
 */
package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * Keys
 */
@Getter
@Setter
public class Keys {
    private String name;

    private int index;

    private int count;

    private List<Key> keyList;
}
