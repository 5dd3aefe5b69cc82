// Stand-in for the search service SDK's index form: one indexed field of an item.
package com.huawei.nb.searchmanager.client.model;

import java.io.Serializable;

public class IndexForm implements Serializable {
    private final String indexFieldName;

    public IndexForm(String indexFieldName) {
        this.indexFieldName = indexFieldName;
    }

    public String getIndexFieldName() {
        return indexFieldName;
    }
}
