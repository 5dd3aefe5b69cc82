package com.huawei.fastapp;

import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;

/**
 * What a launcher process does with the download service's reports for one request: the share data of a
 * package (or sub-package) as it is fetched, and the preview of the app. TransferDataListenerImpl hands the
 * binder calls on to it.
 */
public interface RpkDistributeListener {
    void onShareDataUpdate(RpkShareData result);

    void onQueryInfo(QueryInfo queryInfo);
}
