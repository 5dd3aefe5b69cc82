/*
 * The answer to a reverse geocode: the address text, its parts in AddressComponent, the point, a
 * city code, a business circle, a description and nearby PoiInfo entries, next to the inherited
 * error. Each field changes only through its setter and keeps its default until then, so an unset
 * int reads as 0 and every other field as null. The getters return the stored references
 * themselves.
 */
package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.List;

/**
 * The address, parts and nearby places of a point.
 */
public class ReverseGeoCodeResult extends SearchResult {
    /**
     * Zero until setCityCode runs, so 0 cannot be told apart from a code that was never set.
     */
    private int mCityCode;
    private String mAddress;
    private String mBusinessCircle;
    private String mSematicDescription;
    private AddressComponent mAddressDetail;
    private LatLng mLocation;
    /**
     * Stored by reference: setPoiList does not copy, so changes to the passed list later show
     * through getPoiList.
     */
    private List<PoiInfo> mPoiList;

    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    public int getCityCode() {
        return mCityCode;
    }

    public void setCityCode(int cityCode) {
        mCityCode = cityCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getBusinessCircle() {
        return mBusinessCircle;
    }

    public void setBusinessCircle(String businessCircle) {
        mBusinessCircle = businessCircle;
    }

    public String getSematicDescription() {
        return mSematicDescription;
    }

    public void setSematicDescription(String description) {
        mSematicDescription = description;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public void setAddressDetail(AddressComponent addressDetail) {
        mAddressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        mLocation = location;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        mPoiList = poiList;
    }

    /**
     * The parts of an address.
     */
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
