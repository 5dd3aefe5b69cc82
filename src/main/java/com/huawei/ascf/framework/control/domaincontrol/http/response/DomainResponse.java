/*
 * Extends BaseRsp with a list of DomainRule entries; unlike the rule and request setters,
 * setDomainRules keeps the passed list itself, so it may be null or shared.
 */
package com.huawei.ascf.framework.control.domaincontrol.http.response;

import com.huawei.ascf.common.http.BaseRsp;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.control.domaincontrol.bean.DomainRule;

import java.util.List;

/**
 * DomainResponse
 */
@KeepNotProguard
public class DomainResponse extends BaseRsp {
    private List<DomainRule> domainRules;

    public List<DomainRule> getDomainRules() {
        return domainRules;
    }

    public void setDomainRules(List<DomainRule> domainRules) {
        this.domainRules = domainRules;
    }
}
