package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The store's answer to a content search (ContentSearchService parses it with Gson): the return code (0 = done),
 * the result rows of this page, the total and whether more pages follow, and an optional card of data that stands
 * above the rows.
 */
public class ContentSearchResponse {
    private int retCode;

    private int total;

    private boolean hasMore;

    private List<ResultItem> results;

    private DataObject dataObject;

    public int getRetCode() {
        return retCode;
    }

    public int getTotal() {
        return total;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public List<ResultItem> getResults() {
        return results;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    @Override
    public String toString() {
        return "ContentSearchResponse{retCode=" + retCode + ", total=" + total + ", hasMore=" + hasMore
            + ", results=" + results + ", dataObject=" + dataObject + "}";
    }

    /**
     * One result row: an app (appId, packageName, iconUrl, title) or a card (title, cardContent), by searchType.
     * Rows sort by the position the server gives them.
     */
    public static class ResultItem implements Comparable<ResultItem> {
        private String searchType;

        private int position;

        private String title;

        private String cardContent;

        private String appId;

        private String packageName;

        private String iconUrl;

        public String getSearchType() {
            return searchType;
        }

        public String getTitle() {
            return title;
        }

        public String getCardContent() {
            return cardContent;
        }

        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public int compareTo(@NonNull ResultItem other) {
            return Integer.compare(position, other.position);
        }

        @Override
        public String toString() {
            return "ResultItem{searchType='" + searchType + "', position=" + position + ", title='" + title
                + "', appId='" + appId + "', packageName='" + packageName + "'}";
        }
    }

    /**
     * A card made of a template and its JSON value (cardId, templateId, value).
     */
    public static class DataObject {
        private String cardId;

        private String templateId;

        private String value;

        public String getCardId() {
            return cardId;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "DataObject{cardId='" + cardId + "', templateId='" + templateId + "'}";
        }
    }
}
