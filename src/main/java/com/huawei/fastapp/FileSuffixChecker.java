/*
 * Tests whether a string, lowercased, ends with any entry of SuffixList.SUFFIXES.
 */
package com.huawei.fastapp;

public class FileSuffixChecker {
    public static boolean endsWithKnownSuffix(String str) {
        for (String suffix : SuffixList.SUFFIXES) {
            if (str.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
