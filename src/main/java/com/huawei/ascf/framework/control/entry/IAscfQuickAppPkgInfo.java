package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.config.UpdateInfo;

import java.util.List;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface IAscfQuickAppPkgInfo {
    /**
     * 获取已安装包信息
     *
     * @param pkgName        pkgName
     * @param urlParamsRefer urlParamsRefer
     * @param callback       callback
     */
    void getPkgInfo(String pkgName, PkgInfoReq.InviteParam urlParamsRefer, IResult<PkgInfo> callback);

    /**
     * 获取更新包信息
     *
     * @param pkg      pkg
     * @param callback callback
     */
    void getUpdateInfo(List<PkgInfo> pkg, IResult<UpdateInfo[]> callback);
}
