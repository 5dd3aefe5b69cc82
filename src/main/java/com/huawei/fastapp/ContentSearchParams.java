/*
 * An immutable value object that can only be built through Builder. Each setter returns the
 * builder so calls chain, and build() copies the current fields into a new instance. A field that
 * was never set stays null, or 0 for the page fields. The searchTypes list is held as given, not
 * copied, so later changes to that list show through.
 */
package com.huawei.fastapp;

import java.util.List;

/**
 * One content search asked of the store (ContentSearchViewModel.search builds it, ContentSearchService sends it as
 * an item of the form's request list): the keyword, the kinds of result wanted, the page and the client's info.
 */
public class ContentSearchParams {
    private final String keyword;

    private final List<String> searchTypes;

    private final int pageNumber;

    private final int pageSize;

    private final String clientInfo;

    /**
     * The constructor is private, so instances come only from build(). The builder can be used
     * again after building, because each build() takes a fresh copy of its fields.
     */
    private ContentSearchParams(Builder builder) {
        this.keyword = builder.keyword;
        this.searchTypes = builder.searchTypes;
        this.pageNumber = builder.pageNumber;
        this.pageSize = builder.pageSize;
        this.clientInfo = builder.clientInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // clientInfo is left out of the printed form; only the search fields appear.
        return "ContentSearchParams{keyword='" + keyword + "', searchTypes=" + searchTypes + ", pageNumber="
            + pageNumber + ", pageSize=" + pageSize + "}";
    }

    public static final class Builder {
        private String keyword;

        private List<String> searchTypes;

        private int pageNumber;

        private int pageSize;

        private String clientInfo;

        private Builder() {
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setSearchTypes(List<String> searchTypes) {
            this.searchTypes = searchTypes;
            return this;
        }

        public Builder setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setClientInfo(String clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        /**
         * Nothing is checked here: a builder with no keyword still builds, for example with
         * keyword null and pageNumber 0.
         */
        public ContentSearchParams build() {
            return new ContentSearchParams(this);
        }
    }
}
