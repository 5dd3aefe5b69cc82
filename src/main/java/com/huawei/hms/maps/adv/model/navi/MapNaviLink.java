/*
 * Describes one link of the route: its coordinate list, two lists of branch ints and a country
 * code. GuideInfo keeps every link of the route in allLinks. The three lists start empty and the
 * setters replace them by reference, while countryCode stays null until it is set.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;

public class MapNaviLink {

    private List<Integer> nextBranchList = new ArrayList<>();

    private List<Integer> enterBranchList = new ArrayList<>();

    private List<NaviLatLng> crds = new ArrayList<>();

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public List<NaviLatLng> getCrds() {
        return crds;
    }

    public List<Integer> getEnterBranchList() {
        return enterBranchList;
    }

    public List<Integer> getNextBranchList() {
        return nextBranchList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCrds(List<NaviLatLng> crds) {
        this.crds = crds;
    }

    public void setEnterBranchList(List<Integer> enterBranchList) {
        this.enterBranchList = enterBranchList;
    }

    public void setNextBranchList(List<Integer> nextBranchList) {
        this.nextBranchList = nextBranchList;
    }
}
