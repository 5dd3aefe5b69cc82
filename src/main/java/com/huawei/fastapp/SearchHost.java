package com.huawei.fastapp;

import com.huawei.fastapp.app.search.view.SearchView2;

/**
 * The search screen as its hot-word, history and result fragments call it (SearchFastAppActivity): the
 * SearchView2 members (state, query box, history word, result, clear) and what a hot-word or history pick needs
 * before its search - put the picked keyword into the box, note where the search came from (1 hot word, 2 history)
 * for the search report, the keyword that report names, and a card click, which ends the typing.
 */
public interface SearchHost extends SearchView2 {
    void onKeywordSelected(boolean isHotWord, String keyword);

    void setSearchSource(int source);

    String getSearchInfo();

    void onCardClick();
}
