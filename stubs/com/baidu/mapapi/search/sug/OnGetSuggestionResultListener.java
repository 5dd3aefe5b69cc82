// Stand-in for the Baidu map SDK's place suggestion listener (outside code).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
