/*
 * Orders File objects newest first by comparing their last-modified times, so sorting a file list
 * with it puts the most recently changed file at index zero.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间比较文件，修改时间较新的文件排在前面
 */
public final class FileTimeComparator implements Comparator {
    /**
     * 对file进行比较
     *
     * @param a 要进行比较的文件a
     * @param b 要进行比较的文件b
     * @return a较新时返回-1，相同时返回0，否则返回1
     */
    @Override
    public final int compare(Object a, Object b) {
        File fileA = (File) a;
        File fileB = (File) b;
        long diff = fileA.lastModified() - fileB.lastModified();

        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            return 0;
        }
        return 1;
    }
}
