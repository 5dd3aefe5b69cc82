/*
 * Builds a RequestResult from a request context and either one request item or a list of them.
 */
package com.huawei.fastapp;

import java.util.List;

public interface RequestFactory {

    RequestResult createRequest(RequestContext context, RequestItem item);

    RequestResult createRequests(RequestContext context, List<RequestItem> items);

}
