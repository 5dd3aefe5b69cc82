/*
 * Mutable holder that adds a text label and a nullable Long sequence id to BaseEntity, through
 * plain getters and setters.
 */
package com.huawei.fastapp;

public class LabeledRecord extends BaseEntity {
    public String label;
    public Long sequenceId;

    public String getLabel() {
        return this.label;
    }

    public Long getSequenceId() {
        return this.sequenceId;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setSequenceId(Long l) {
        this.sequenceId = l;
    }
}
