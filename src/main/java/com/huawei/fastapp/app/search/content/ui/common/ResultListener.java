package com.huawei.fastapp.app.search.content.ui.common;

import androidx.annotation.NonNull;

import com.huawei.fastapp.SearchItem;

/**
 * What happens to a row of the content search list once it is bound: it showed, its size or state
 * changed, or its card failed to render (ContentSearchView removes failed rows).
 */
public interface ResultListener {
    void onItemSuccess(@NonNull SearchItem searchItem, int itemPosition);

    void onItemUpdate(@NonNull SearchItem searchItem, int itemPosition, int errorCode, int failCode);

    void onItemError(@NonNull SearchItem searchItem, int itemPosition,
        @NonNull ContentSearchCardView.ResultCode resultCode, @NonNull String message);
}
