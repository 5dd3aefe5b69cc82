package com.baidu.platform.base;

import com.baidu.platform.util.BaseParamBuilder;

/**
 * The parameters of one search; subclasses fill paramBuilder.
 */
public class SearchRequest {
    protected BaseParamBuilder paramBuilder = new BaseParamBuilder();

    /** The url query of the request. */
    public String getQueryString() {
        return paramBuilder.toUrlString();
    }

    /** The body of a method request, or null for a plain query. */
    public String getBodyString() {
        return paramBuilder.getBodyString();
    }
}
