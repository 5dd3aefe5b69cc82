package com.huawei.fastapp;

/**
 * A section-list component (list, group, header, item) that owns its node in the section tree.
 */
public interface SectionNodeHolder {
    SectionNode getSectionNode();

    void setSectionNode(SectionNode node);
}
