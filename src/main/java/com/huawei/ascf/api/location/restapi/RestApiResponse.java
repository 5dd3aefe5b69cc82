/*
 * Carries a parsed site REST reply: the return code and description, the matched sites, a total
 * count, and the action path the reply came from.
 */
package com.huawei.ascf.api.location.restapi;

import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@KeepNotProguard
public class RestApiResponse {
    /**
     * SiteManager overwrites this with the request's action path after parsing.
     */
    String restApiType;
    String returnCode;
    String returnDesc;
    List<Site> sites = new ArrayList<>();
    int totalCount;

    public String getRestApiType() {
        return this.restApiType;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public String getReturnDesc() {
        return this.returnDesc;
    }

    /**
     * Returns a read-only view over the stored list; if setSites stored null, this throws
     * NullPointerException.
     */
    public List<Site> getSites() {
        return Collections.unmodifiableList(this.sites);
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setRestApiType(String restApiType) {
        this.restApiType = restApiType;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through getSites.
     */
    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
