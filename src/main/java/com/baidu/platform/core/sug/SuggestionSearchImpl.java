/*
 * Runs suggestion searches through BaseSearch, pairing each request with a fresh SuggestionParser
 * and the listener registered at call time. Listener changes and destroy go through the inherited
 * lock.
 */
package com.baidu.platform.core.sug;

import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

public class SuggestionSearchImpl extends BaseSearch implements
        ISuggestionSearch {

    /**
     * Written under lock; null until a listener is set and again after destroy.
     */
    private OnGetSuggestionResultListener listener = null;

    @Override
    public boolean requestSuggestion(SuggestionSearchOption option) {
        // A new parser per request, tagged with the suggestion search type, so concurrent requests
        // share no parse state.
        SuggestionParser parser = new SuggestionParser ();
        parser.setSearchType(SearchType.SUGGESTION_SEARCH_TYPE);
        return super.sendRequest(new SuggestionRequest (option), listener, parser);
    }

    @Override
    public void setOnGetSuggestionResultListener(
            OnGetSuggestionResultListener listener) {
        lock.lock();
        this.listener = listener;
        lock.unlock();
    }

    @Override
    public void destroy() {
        lock.lock();
        // Later requests are sent with a null listener, which SuggestionParser.notifySearchResult
        // ignores.
        this.listener = null;
        lock.unlock();
    }
}
