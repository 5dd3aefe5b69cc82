package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a content search: the rows to show, the keyword it answers, the total the service
 * reports and whether more pages follow. Code 200 is a good answer (the default); a failed request
 * carries its error code instead.
 */
public class SearchResult2 {
    /**
     * Rows per page of the content search (ContentSearchView.DEFAULT_PAGE_SIZE), which turns the
     * total into a page count.
     */
    private static final int PAGE_SIZE = 10;

    private static final int CODE_OK = 200;

    private final List<SearchItem> items = new ArrayList<>();

    private int code = CODE_OK;

    private String keyword;

    private int total;

    private boolean hasMore;

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The result's own list: callers add rows to it in place.
     */
    @NonNull
    public List<SearchItem> getItems() {
        return items;
    }

    public int getCode() {
        return code;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Pages the total fills, at least the one page this result is.
     */
    public int getPageCount() {
        int pages = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        return Math.max(pages, 1);
    }

    @NonNull
    @Override
    public String toString() {
        return "SearchResult2{code=" + code + ", keyword='" + keyword + "', total=" + total + ", hasMore=" + hasMore
            + ", items=" + items.size() + "}";
    }

    public static final class Builder {
        private int returnCode = CODE_OK;

        private String keyword;

        private Builder() {
        }

        public Builder setReturnCode(int returnCode) {
            this.returnCode = returnCode;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public SearchResult2 build() {
            SearchResult2 result = new SearchResult2();
            result.code = returnCode;
            result.keyword = keyword;
            return result;
        }
    }
}
