/*
 * Declares the contract for suggestion search: register a listener, start a request whose result
 * returns through that listener, and release the search with destroy.
 */
package com.baidu.platform.core.sug;

import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;

public interface ISuggestionSearch {

    /**
     * 设置获取sug检索结果监听者
     * @param listener 获取sug检索结果监听者
     */
    public void setOnGetSuggestionResultListener ( OnGetSuggestionResultListener listener);
    
    /**
     * 发起sug检索，检索结果会在OnGetSuggestionResultListener的onGetSuggestionResult中返回
     * @param option sug检索参数类
     * @return 成功发起检索返回true，失败返回false
     */
    public boolean requestSuggestion (SuggestionSearchOption option);
    
    public void destroy ();

}
