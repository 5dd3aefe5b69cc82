package com.huawei.fastapp.app.search.view;

import com.huawei.fastapp.app.search.SearchState;

/**
 * The search screen as its fragments drive it: which state it shows, the query in its search box,
 * the keyword hint to record, the result to show for a keyword, and clearing the search.
 */
public interface SearchView2 {
    void showState(SearchState state);

    void showHint(String keyWord);

    void setQuery(String query);

    String getQuery();

    void showResult(String keyWord, int searchType, boolean getFocus, boolean hideSoftkey);

    void clear();

    /**
     * Where the running search was started from (SearchBIManager.SRC_*); a screen that does not
     * track it answers the submitted-search source.
     */
    default int getSearchFrom() {
        return 3; // SearchBIManager.SRC_ENTER_KEY
    }
}
