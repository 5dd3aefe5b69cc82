/*
 * Content item with a name that collects into head and tail lists.
 */
package com.huawei.fastapp;

import java.util.List;

public interface ContentModel {
    void collect(List<ContentModel> headStore, List<ContentModel> tailStore);

    String getName();
}
