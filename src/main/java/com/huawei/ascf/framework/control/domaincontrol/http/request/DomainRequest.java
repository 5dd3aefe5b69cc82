/*
 * Extends CommonRequest with a list of package names; the setter stores an ArrayList copy, so null
 * throws and later edits to the caller's list are not seen.
 */
package com.huawei.ascf.framework.control.domaincontrol.http.request;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * DomainRequest
 */
@KeepNotProguard
public class DomainRequest extends CommonRequest {
    private List<String> packageNames;

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = new ArrayList<>(packageNames);
    }
}
