/*
 * Receives the completions of a keyword as a SuggestionResult.
 */
package com.baidu.mapcom.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
