/*
 * Download hooks reporting the pre-connection count and the CDN log report switch; the annotation
 * names DefaultDownloadParam, whose methods do nothing.
 */
package com.huawei.appgallery.foundation.download;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultDownloadParam.class)
public interface IDownloadParam extends IApi {
    void onObatinPreConn(int obtainConnectionTimes);

    void onObatinCdnLogReport(boolean enable);
}
