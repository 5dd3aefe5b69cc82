// Stand-in for the search service SDK's searchable entity (filter, texts, flag, number, text value).
package com.huawei.nb.searchmanager.client.model;

import java.io.Serializable;

public class SearchableEntity implements Serializable {
    private final String filterKey;
    private final String filterValue;

    public SearchableEntity(String filterKey, String text1, String text2, String text3, String filterValue,
        boolean flag, int number, String value) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
