/*
 * Orders country codes by their position in the list from CountryOrder; a code missing from that
 * list gets index -1 and so sorts before every listed code.
 */
package com.huawei.fastapp;

import java.util.Comparator;

import sdk.region.country.list.core.CountryListSorter;

/**
 * 按国家在排序列表中的位置进行比较
 */
public class IndexComparator implements Comparator<String> {
    public IndexComparator(CountryListSorter sorter) {}

    @Override
    public int compare(String country1, String country2) {
        return CountryOrder.getOrderedCountries().indexOf(country1)
                - CountryOrder.getOrderedCountries().indexOf(country2);
    }
}
