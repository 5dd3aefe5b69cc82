/*
 * API contract for opening the complaint web page in a given Context, using the values carried by
 * a ComplainBean.
 */
package com.huawei.appgallery.foundation.report;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface IComplainDispatch extends IApi {
    void startComplainWebView(Context context, ComplainBean propertyJson);
}
