/*
 * Carries two request settings: a home country and a refresh flag. The country comes from
 * ChinaAreaChecker.getHomeCountry() when the object is built, and the flag starts at
 * REFRESH_DEFAULT. Both can be changed later through setters.
 */
package com.huawei.fastapp;

public class GrsParam {
    /**
     * These are the flag values; setRefreshFlag does not check that its argument is one of them.
     */
    public static final int REFRESH_DEFAULT = 0;
    public static final int REFRESH_FORCE = 1;
    public static final int REFRESH_NONE = 2;
    public String homeCountry;
    public int refreshFlag;

    public GrsParam() {
        this.homeCountry = ChinaAreaChecker.getHomeCountry();
        this.refreshFlag = 0;
    }

    /**
     * The same as calling the constructor, including the country lookup.
     */
    public static GrsParam create() {
        return new GrsParam();
    }

    public String getHomeCountry() {
        return this.homeCountry;
    }

    public int getRefreshFlag() {
        return this.refreshFlag;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public void setRefreshFlag(int refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    @Override
    public String toString() {
        return "GrsParam{homeCountry='" + this.homeCountry + "', refreshFlag=" + this.refreshFlag + '}';
    }
}
