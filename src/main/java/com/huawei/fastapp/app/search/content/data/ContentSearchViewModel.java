/*
 * Runs a content search through ContentSearchService and turns the response into a SearchResult2
 * delivered on the main thread. search builds params asking for SEARCH_TYPE_ALL, and each service
 * callback (success, error, exception) posts one result to the request's callback, tagged with
 * that request's id. nextRequestId hands out increasing ids from one static AtomicLong shared by
 * all instances. convertResponse puts the cards built from a valid data object first, then the
 * sorted results converted by their search type, skipping invalid or unsupported items.
 */
package com.huawei.fastapp.app.search.content.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.ContentSearchParams;
import com.huawei.fastapp.ContentSearchResponse;
import com.huawei.fastapp.SearchTypes.SearchType;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.SearchResult2;
import com.huawei.fastapp.app.search.content.data.repository.ContentSearchService;
import com.huawei.fastapp.app.search.content.utils.ContentSearchHttpRequest;
import com.huawei.fastapp.app.search.content.utils.RequestParamUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class ContentSearchViewModel extends ViewModel {
    private static final String TAG = "ContentSearchViewModel";

    /**
     * Static, so ids increase across every view model in the process; the first id handed out is
     * 1.
     */
    private static final AtomicLong requestCounter = new AtomicLong(0);

    private ContentSearchService service;

    /**
     * The converters are created once and reused for every response this view model handles.
     */
    private AppResultConverter appConverter = new AppResultConverter();

    private CardConverter<ContentSearchResponse.ResultItem> cardConverter =
        new CardConverter<>();

    private CardConverter<ContentSearchResponse.DataObject> dataObjectConverter =
        new CardConverter<>();

    public ContentSearchViewModel(@NonNull ContentSearchService service) {
        this.service = service;
    }

    @NonNull
    private SearchResult2 convertResponse(@Nullable ContentSearchResponse response, @NonNull String searchKeyWord) {
        // A null response yields an empty result with no keyword or return code.
        SearchResult2 result = SearchResult2.builder().build();
        if (response == null) {
            return result;
        }

        // Total, hasMore and keyword are set before the empty check, so a response without items
        // still carries paging info.
        result.setTotal(response.getTotal());
        result.setHasMore(response.getHasMore());
        result.setKeyword(searchKeyWord);
        if (ListUtils.isEmpty(response.getResults()) && response.getDataObject() == null) {
            return result;
        }

        // Data object cards are added ahead of any result items.
        if (response.getDataObject() != null && isValidDataObject(response.getDataObject())) {
            List<SearchItem> dataObjectCards = dataObjectConverter.convert(response.getDataObject());
            if (!ListUtils.isEmpty(dataObjectCards)) {
                result.getItems().addAll(dataObjectCards);
            }
        }

        if (!ListUtils.isEmpty(response.getResults())) {
            // Sorts the response's own list in place by ResultItem's natural order.
            sortResults(response.getResults());
            for (ContentSearchResponse.ResultItem searchResult : response.getResults()) {
                if (!isValidResult(searchResult)) {
                    continue;
                }

                List<SearchItem> convertedList;
                // Card types go to cardConverter and app types to appConverter; any other type is
                // logged and skipped, as are conversions that yield no items.
                if (SearchType.SEARCH_TYPE_CARD.getValue().equals(searchResult.getSearchType())) {
                    convertedList = this.cardConverter.convert(searchResult);
                    if (ListUtils.isEmpty(convertedList)) {
                        continue;
                    }
                } else if (SearchType.SEARCH_TYPE_APP.getValue().equals(searchResult.getSearchType())) {
                    convertedList = this.appConverter.convert(searchResult);
                    if (ListUtils.isEmpty(convertedList)) {
                        continue;
                    }
                } else {
                    Logger2.warn(TAG, "unsupported ContentSearchType: " + searchResult.getSearchType());
                    continue;
                }
                result.getItems().addAll(convertedList);
            }
        }


        return result;
    }

    private void sortResults(@NonNull List<ContentSearchResponse.ResultItem> data) {
        Collections.sort(data);
    }

    /**
     * Valid only when card id, template id and value are all non-empty and the value parses as
     * JSON according to fastjson.
     */
    private boolean isValidDataObject(@NonNull ContentSearchResponse.DataObject dataObject) {
        if (TextUtils.isEmpty(dataObject.getCardId())
            || TextUtils.isEmpty(dataObject.getTemplateId()) || TextUtils.isEmpty(dataObject.getValue())) {
            Logger2.error(TAG, String.format(Locale.ROOT, "Card dataObject invalid, dataObject: %s",
                dataObject.toString()));
            return false;
        }

        if (!JSON.isValid(dataObject.getValue())) {
            Logger2.error(TAG, String.format(Locale.ROOT, "Card dataObject have had json format value, value: %s",
                dataObject.getValue()));
            return false;
        }

        return true;
    }

    /**
     * SEARCH_TYPE_ALL items are rejected; cards need a title and content; apps need app id,
     * package name, icon URL and title; other types pass here but are dropped by convertResponse.
     */
    private boolean isValidResult(@NonNull ContentSearchResponse.ResultItem result) {
        if (SearchType.SEARCH_TYPE_ALL.getValue().equals(result.getSearchType())) {
            return false;
        }
        if (SearchType.SEARCH_TYPE_CARD.getValue().equals(result.getSearchType())
                && (TextUtils.isEmpty(result.getTitle()) || TextUtils.isEmpty(result.getCardContent()))) {
            Logger2.error(TAG, String.format(Locale.ROOT, "Card result invalid, result: %s",
                result.toString()));
            return false;
        } else if (SearchType.SEARCH_TYPE_APP.getValue().equals(result.getSearchType())
                && (TextUtils.isEmpty(result.getAppId()) || TextUtils.isEmpty(result.getPackageName())
                    || TextUtils.isEmpty(result.getIconUrl()) || TextUtils.isEmpty(result.getTitle()))) {
            Logger2.error(TAG, String.format(Locale.ROOT, "App result invalid, result: %s",
                result.toString()));
            return false;
        }
        return true;
    }

    /**
     * The error result holds only the return code and keyword, with no items.
     */
    private static SearchResult2 buildErrorResult(@NonNull String searchKeyword, int returnCode) {
        return SearchResult2.builder().setReturnCode(returnCode)
            .setKeyword(searchKeyword).build();
    }


    public static long nextRequestId() {
        // incrementAndGet is atomic, so concurrent callers never get the same id.
        return requestCounter.incrementAndGet();
    }

    public void search(@NonNull ContentSearchRequest request) {
        // Paging comes from the request; the only search type sent is SEARCH_TYPE_ALL.
        final ContentSearchParams convertedRequest = ContentSearchParams.builder()
            .setKeyword(request.getKeyword())
            .setSearchTypes(new LinkedList<String>() {{
                this.add(SearchType.SEARCH_TYPE_ALL.getValue());
            }})
            .setPageNumber(request.getPageNumber())
            .setPageSize(request.getPageSize())
            .setClientInfo(RequestParamUtils.buildClientInfo(request.getContext()))
            .build();
        this.service.search(convertedRequest, new ContentSearchHttpRequest.Callback<ContentSearchResponse>() {
            @Override
            public void onSuccess(ContentSearchResponse response) {
                Logger2.debug(TAG, "request data success, result: " + response.toString());
                Logger2.info(TAG, "requestData success");
                // Conversion runs on the service's callback thread; only delivery is posted to the
                // main thread.
                final SearchResult2 result = convertResponse(response, request.getKeyword());
                MainThreadPoster.post(
                    () -> request.getCallback().onResult(request.getRequestId(), result)
                );
            }

            @Override
            public void onError(int returnCode, String message) {
                Logger2.error(TAG, String.format(Locale.ROOT, "request success, but parse response failed, request: %s errorCode: %s reason: %s",
                    convertedRequest.toString(), returnCode, message));
                Logger2.errorSummary(TAG, "request success, but parse response failed, code: " + String.valueOf(returnCode));
                // Unlike onException, this result carries neither the return code nor the keyword.
                final SearchResult2 result = SearchResult2.builder().build();
                MainThreadPoster.post(
                    () -> request.getCallback().onResult(request.getRequestId(), result)
                );
            }

            @Override
            public void onException(int errorCode, @Nullable Throwable throwable) {
                Logger2.error(TAG, String.format(Locale.ROOT, "request http error, request: %s errorCode: %s reason: %s",
                    convertedRequest.toString(), errorCode, throwable == null ? null : throwable.getMessage()));
                Logger2.errorSummary(TAG, "request http error, errorCode: " + String.valueOf(errorCode));
                // Carries the HTTP error code and keyword so the callback can tell the failure
                // apart from an empty search.
                final SearchResult2 result = buildErrorResult(request.getKeyword(), errorCode);
                MainThreadPoster.post(
                    () -> request.getCallback().onResult(request.getRequestId(), result)
                );
            }
        });
    }

    public void cancel() {
        // Cancellation is delegated wholly to the service.
        this.service.cancel();
    }

    /**
     * Immutable request built only through its builder; nothing is validated, so unset fields stay
     * 0 or null.
     */
    public static class ContentSearchRequest {
        private long requestId;

        private Context context;

        private String keyword;

        private SearchResultCallback callback;

        private int pageNumber;

        private int pageSize;

        /**
         * Copies all six builder fields.
         */
        private ContentSearchRequest(ContentSearchRequestBuilder builder) {
            this.requestId = builder.requestId;
            this.context = builder.context;
            this.keyword = builder.keyword;
            this.pageNumber = builder.pageNumber;
            this.pageSize = builder.pageSize;
            this.callback = builder.callback;
        }

        public static ContentSearchRequestBuilder builder() {
            return new ContentSearchRequestBuilder();
        }

        public SearchResultCallback getCallback() {
            return this.callback;
        }

        public Context getContext() {
            return this.context;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public int getPageNumber() {
            return this.pageNumber;
        }

        public long getRequestId() {
            return this.requestId;
        }

        /**
         * Setters return the builder for chaining; each build call creates a new request from the
         * current values.
         */
        public static final class ContentSearchRequestBuilder {
            private long requestId;

            private Context context;

            private String keyword;

            private SearchResultCallback callback;

            private int pageNumber;

            private int pageSize;

            private ContentSearchRequestBuilder() {
            }

            @NonNull
            public ContentSearchRequestBuilder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            @NonNull
            public ContentSearchRequestBuilder setRequestId(long requestId) {
                this.requestId = requestId;
                return this;
            }

            @NonNull
            public ContentSearchRequestBuilder setContext(@NonNull Context context) {
                this.context = context;
                return this;
            }

            @NonNull
            public ContentSearchRequestBuilder setCallback(@NonNull SearchResultCallback callback) {
                this.callback = callback;
                return this;
            }

            @NonNull
            public ContentSearchRequestBuilder setKeyword(@NonNull String keyword) {
                this.keyword = keyword;
                return this;
            }

            @NonNull
            public ContentSearchRequest build() {
                return new ContentSearchRequest(this);
            }

            @NonNull
            public ContentSearchRequestBuilder setPageNumber(int pageNumber) {
                this.pageNumber = pageNumber;
                return this;
            }
        }
    }

    /**
     * Receives the request id and result on the main thread, posted by search.
     */
    public interface SearchResultCallback {
        void onResult(long requestId, @NonNull SearchResult2 result);
    }
}
