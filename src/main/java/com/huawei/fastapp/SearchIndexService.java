/*
 * Declares the contract for a search-index backend: managing named indexes, working on batches of
 * IndexData records, and running a search over a SearchableEntity. Nothing here fixes behaviour,
 * so what each int, boolean or returned list means is up to the implementation. Batch methods take
 * a list of records and give back a list, leaving it to the implementation which records it
 * returns.
 */
package com.huawei.fastapp;

import com.huawei.nb.searchmanager.client.exception.SearchResult;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;

import java.util.List;

public interface SearchIndexService {
    int createIndex(String indexName, int indexVersion, List<IndexForm> indexFormList);

    List<IndexData> addIndexData(List<IndexData> indexDataList);

    boolean deleteAll();

    boolean deleteByKey(String dataName, String key);

    List<IndexData> replaceIndexData(String dataNum, String dataType, List<IndexData> indexDataList);

    List<IndexData> fetchIndexData(List<IndexData> indexDataList);

    List<IndexData> queryIndexData(String indexName, String type, List<IndexData> indexDataList);

    int countIndex(String indexName);

    boolean deleteIndex(String indexName, String indexType, String key);

    int dropIndex(String indexName);

    boolean removeIndex(String indexName);

    List<IndexData> deleteIndexData(List<IndexData> indexDataList);

    List<IndexData> mergeIndexData(String indexName, String indexType, List<IndexData> indexDataList);

    SearchResult search(SearchableEntity searchableEntity);

    int getCount(String objectClsType);
}
