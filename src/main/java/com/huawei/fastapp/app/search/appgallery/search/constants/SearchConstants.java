/*
 * Groups search keys and fixed values into nested interfaces: word keys, result type codes, search
 * type names, a page-size limit and statistics event ids. The values are plain strings or ints
 * read by name, so renaming a value changes what is written or matched wherever it is used.
 */
package com.huawei.fastapp.app.search.appgallery.search.constants;

/**
 *  SearchConstants
 *
 */
public class SearchConstants {
    /**
     * SearchTabPagerAdapter uses this as the fragment tag when it builds a HotWordFragmentProtocol
     * page.
     */
    public static final String BASE_HOT_SEARCH_TAG = "BaseHotSearch";

    public interface WordKeys {
        String TIME = "time";

        String INPUT_WORD = "inputword";

        String POSITION = "position";

        /**
         * A separate key from SERVICE_TYPE below, which differs in case and has no underscore; the
         * two are not interchangeable.
         */
        String SERVICE_TYPE_KEY = "service_type";

        String HOT_WORD = "hotword";

        String FILL_WORD = "fillword";

        String SERVICE_TYPE = "serviceType";

        String AUTO_WORD_LIST = "autowordlist";

        String URI_KEY = "URI";

        String LABEL_TITLE = "labeltitle";

        String HOT_WORD_LIST = "hotwordlist";

        String Q_RECOMMEND_WORD = "qRecommendWord";

        String SQC_WORD = "sqcWord";

        String LAYOUT_ID = "layoutId";

        String TAB_ID = "tabId";
    }

    public interface ResultTypes {
        /**
         * Result types are numeric text, so compare them as strings, not as ints.
         */
        String TYPE_ZERO = "0";

        String TYPE_ONE = "1";

        String TYPE_TWO = "2";
    }

    public interface SearchTypes {
        String SEARCH_APP = "searchApp";

        String SEARCH_CONTENT = "searchContent";

        String SEARCH_WISH = "searchWish";

        String HOT_SEARCH = "hotsearch";

        String HOT_SEARCH_CONTENT = "hotsearchContent";

        String SEARCH_FORUM = "searchForum";

        String SEARCH_POST = "searchPost";
    }

    public interface Limits {
        int PAGE_SIZE = 200;
    }

    /**
     * Event ids are kept as strings, and some are numeric text while others are words.
     */
    public interface StatIds {
        String STAT_HOT_WORD_CLICK = "250301";

        String STAT_FILL_WORD_CLICK = "searchfillword_click";

        String STAT_ID_250401 = "250401";

        String STAT_ID_250302 = "250302";

        String STAT_ID_250501 = "250501";

        String STAT_ID_250601 = "250601";

        String STAT_ID_250701 = "250701";

        String STAT_ID_250303 = "250303";
    }
}
