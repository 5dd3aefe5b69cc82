// Stand-in for the Baidu map SDK's reverse geocode answer (outside code): address, its parts and the points nearby.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * A plain holder that GeoCoder fills through its setters; the lists and parts it is given are
 * stored as they are, and a cityCode never set stays 0.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private int cityCode;
    private String address;
    private String businessCircle;
    private String sematicDescription;
    private AddressComponent addressDetail;
    private LatLng location;
    private List<PoiInfo> poiList;

    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public void setBusinessCircle(String businessCircle) {
        this.businessCircle = businessCircle;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public void setSematicDescription(String sematicDescription) {
        this.sematicDescription = sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public static class AddressComponent {
        public String countryName;
        public int countryCode;
        public String province;
        public String city;
        public String district;
        public int adcode;
        public String street;
        public String streetNumber;
    }
}
