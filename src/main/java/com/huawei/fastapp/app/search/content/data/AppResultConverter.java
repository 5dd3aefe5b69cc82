package com.huawei.fastapp.app.search.content.data;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ContentSearchAppItem;
import com.huawei.fastapp.ContentSearchResponse.ResultItem;
import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.SearchTypes.SearchType;

import java.util.LinkedList;
import java.util.List;

/**
 * Gives a one-element list for an app-type item and an empty list for any other type. getSearchType()
 * must be non-null. The result row names the quick app that serves it (package, id, icon, title); the
 * answer carries no brief for it.
 */
public class AppResultConverter {
    @NonNull
    public List<SearchItem> convert(@NonNull ResultItem result) {
        if (!result.getSearchType().equals(SearchType.SEARCH_TYPE_APP.getValue())) {
            return new LinkedList<>();
        }
        return new LinkedList<SearchItem>() {{
            add(new ContentSearchAppItem(result.getPackageName(), result.getAppId(), result.getIconUrl(),
                    result.getTitle(), result.getTitle(), null, result.getIconUrl()));
        }};
    }
}
