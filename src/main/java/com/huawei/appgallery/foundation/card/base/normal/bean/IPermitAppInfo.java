/*
 * Contract for beans that expose a list of Apk entries.
 */
package com.huawei.appgallery.foundation.card.base.normal.bean;

import com.huawei.appgallery.foundation.card.base.bean.Apk;

import java.util.List;

public interface IPermitAppInfo {
    List<Apk> getApkInfos();
}
