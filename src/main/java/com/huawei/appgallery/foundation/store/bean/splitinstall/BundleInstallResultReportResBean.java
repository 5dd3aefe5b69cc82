/*
 * Response to the install-result report. It overrides the rtnDesc_ accessors to use its own field,
 * and toString prints only that description.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * Response bean of Report install information<br>
 * 
 *
 */
public class BundleInstallResultReportResBean extends BaseResponseBean {

    /**
     * Backing field for the overridden accessors; toString reads it through getRtnDesc_.
     */
    private String rtnDesc_; // return description
    

    @Override
    public String getRtnDesc_() {
        return this.rtnDesc_;
    }

    @Override
    public void setRtnDesc_(String rtnDesc) {
        this.rtnDesc_ = rtnDesc;
    }

    
    @Override
    public String toString() {
        return "BundleInstallResultReportResBean [rtnDesc_=" + getRtnDesc_() + "]";
    }
}
