/*
 * Abstract base that hands subclasses one public EncodingConfig set at construction.
 */
package com.huawei.fastapp;

public abstract class AbstractHolder {
    public EncodingConfig holder;

    public AbstractHolder(EncodingConfig holder) {
        this.holder = holder;
    }
}
