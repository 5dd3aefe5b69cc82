/*
 * No-op default for IDownloadParam; both callbacks ignore their arguments.
 */
package com.huawei.appgallery.foundation.download;

public class DefaultDownloadParam implements IDownloadParam {

    @Override
    public void onObatinPreConn(int useConnTimes) {

    }

    @Override
    public void onObatinCdnLogReport(boolean b) {

    }
}
