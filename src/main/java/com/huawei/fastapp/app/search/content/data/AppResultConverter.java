package com.huawei.fastapp.app.search.content.data;

import android.support.annotation.NonNull;

import com.huawei.fastapp.app.search.content.common.Converter;
import com.huawei.fastapp.app.search.content.data.model.SearchResponse.SearchItem;
import com.huawei.fastapp.app.search.content.data.model.SearchType;
import com.huawei.fastapp.app.search.content.ui.AppItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Gives a one-element list for an app-type item and an empty list for any other type. getType()
 * must be non-null.
 */
public class AppResultConverter implements Converter<SearchItem, AppItem, List<AppItem>> {
    @NonNull
    @Override
    public List<AppItem> convert(@NonNull SearchItem result) {
        if (!result.getType().equals(SearchType.SEARCH_TYPE_APP.getValue())) {
            return new LinkedList<>();
        }
        return new LinkedList<AppItem>() {{
            add(AppItem.builder()
                    .setAbilityName(result.getAbilityName())
                    .setDescription(result.getDescription())
                    .setRoute(result.getRoute())
                    .setAppName(result.getAppName())
                    .setAppIcon(result.getAppIcon())
                    .setAbilityIcon(result.getAbilityIcon())
                    .setDeepLink(result.getDeepLink())
                    .build());
        }};
    }
}
