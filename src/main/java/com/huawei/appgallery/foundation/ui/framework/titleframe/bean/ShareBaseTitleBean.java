package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * A title with a share button: what the button shares.
 */
public class ShareBaseTitleBean extends BaseTitleBean {
    private BaseDetailResponse.ShareInfo shareInfo_;

    public BaseDetailResponse.ShareInfo getShareInfo_() {
        return shareInfo_;
    }

    public void setShareInfo_(BaseDetailResponse.ShareInfo shareInfo) {
        this.shareInfo_ = shareInfo;
    }
}
