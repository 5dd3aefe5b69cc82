package com.huawei.fastapp.app.search.content.data;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ContentSearchCardItem;
import com.huawei.fastapp.ContentSearchResponse;
import com.huawei.fastapp.SearchItem;

import java.util.Collections;
import java.util.List;

/**
 * Turns a card of the content search answer into its card row: a card-type result (detail id = its app id, drawn
 * from its package with the card content) or the answer's data object (detail id = card id, drawn from its
 * template with its value). Anything else gives no row.
 */
public class CardConverter<T> {
    @NonNull
    public List<SearchItem> convert(@NonNull T source) {
        if (source instanceof ContentSearchResponse.ResultItem) {
            ContentSearchResponse.ResultItem result = (ContentSearchResponse.ResultItem) source;
            return Collections.singletonList(new ContentSearchCardItem(result.getAppId(), result.getPackageName(),
                null, result.getTitle(), result.getCardContent()));
        }
        if (source instanceof ContentSearchResponse.DataObject) {
            ContentSearchResponse.DataObject dataObject = (ContentSearchResponse.DataObject) source;
            return Collections.singletonList(new ContentSearchCardItem(dataObject.getCardId(), null,
                dataObject.getTemplateId(), null, dataObject.getValue()));
        }
        return Collections.emptyList();
    }
}
