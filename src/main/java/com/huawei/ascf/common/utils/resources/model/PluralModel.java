/*
 * One plural entry from JSON: an optional one text and the other text, read-only through getters.
 */
package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;

/**
 * Plural
 *
 * Other-One 元组
 */
@Getter
public class PluralModel {
    private String one;

    private String other;
}
