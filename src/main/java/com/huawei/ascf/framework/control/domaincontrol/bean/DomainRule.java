/*
 * Mutable holder for one rule: a list of domain strings, a package name and two int codes whose
 * values this class does not interpret. setDomains stores a copy of its argument, while getDomains
 * returns that stored list directly; unset fields read as null or 0.
 */
package com.huawei.ascf.framework.control.domaincontrol.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.ArrayList;
import java.util.List;

@KeepNotProguard
public class DomainRule {
    private List<String> domains;
    private int mgmtType;
    private String packageName;
    private int type;

    public List<String> getDomains() {
        return domains;
    }

    public int getMgmtType() {
        return mgmtType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public void setDomains(List<String> domains) {
        this.domains = new ArrayList<>(domains);
    }

    public void setMgmtType(int mgmtType) {
        this.mgmtType = mgmtType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
