/*
 * Holds the completions of a keyword next to the inherited error; the list is null until
 * setSuggestionInfo runs and is returned as the same object.
 */
package com.baidu.mapcom.search.sug;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.List;

/**
 * The completions of a keyword.
 */
public class SuggestionResult extends SearchResult {
    private List<SuggestionInfo> mSuggestionInfos;

    public SuggestionResult(ERRORNO error) {
        super(error);
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestionInfos;
    }

    public void setSuggestionInfo(List<SuggestionInfo> infos) {
        mSuggestionInfos = infos;
    }

    /**
     * One completion.
     */
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String uid;
        public String tag;
        public String address;
        public String detailUrl;
        public LatLng pt;
    }
}
