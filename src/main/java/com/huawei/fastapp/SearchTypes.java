package com.huawei.fastapp;

/**
 * The result types of the store's search service: a search asks for "all", and each returned
 * item names its type; the app screens show card, content and app items and mark any other item
 * unsupported.
 */
public final class SearchTypes {
    private SearchTypes() {
    }

    public enum SearchType {
        SEARCH_TYPE_ALL("all"),
        SEARCH_TYPE_CARD("card"),
        SEARCH_TYPE_CONTENT("content"),
        SEARCH_TYPE_APP("app"),
        SEARCH_TYPE_UNSUPPORTED("unsupported");

        private final String value;

        SearchType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
