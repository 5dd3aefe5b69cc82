package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * ResourcesIndex
 */
@Setter @Getter
public class ResourcesIndexModel {
    /**
     * Fields are package-private, so same-package code can bypass the Lombok accessors.
     */
    byte[] data;

    List<NameValue> nameValues;

    List<IDSS> idss;

    List<Keys> keysList;

    int count;

    int version;

    /**
     * Size of the whole index file, kept up to date as values are replaced.
     */
    int fileSize;
}
