/*
 * Builds paged requests for the "client.user.getTabDetail" method, reusing the DetailRequest
 * fields and filling in fixed paging and version values.
 */
package com.huawei.appgallery.foundation.store.bean.user;

import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;

public class UserInfoListRequest extends DetailRequest {

    public static final String APIMETHOD = "client.user.getTabDetail";
    private static final String TAG = "UserInfoListRequest";

    /**
     * Each call returns a new request for the given uri that asks for page i with at most 25
     * results; paging moves forward only through i.
     */
    public static DetailRequest createUserInfoListReq(String uri, String extraParam, int i) {
        UserInfoListRequest userInfoListRequest = new UserInfoListRequest();
        userInfoListRequest.setMethod_(APIMETHOD);
        userInfoListRequest.setUri_(uri);
        userInfoListRequest.setMaxResults_(25);
        userInfoListRequest.setReqPageNum_(i);
        userInfoListRequest.setVer_("1.1");
        return userInfoListRequest;
    }
}
