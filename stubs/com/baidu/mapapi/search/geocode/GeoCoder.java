// Stand-in for the Baidu map SDK's geocoder (outside code): hands each query to the project's own map search
// (com.baidu.platform.core.geocode.GeoCodeSearch, the same requests and parsers) and answers in this SDK's types.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.core.geocode.GeoCodeSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that each query has its address or location, copies it into the project's option type and
 * returns that search's answer. The listener is wrapped so both kinds of result are turned back by
 * the convert methods: errors map by name, a null error becomes REQUEST_ERROR, and address parts
 * and nearby points are copied field by field. A null listener is passed on as null, and destroy
 * ends the inner search.
 */
public class GeoCoder {
    private final GeoCodeSearch search = new GeoCodeSearch();

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(final OnGetGeoCoderResultListener listener) {
        search.setOnGetGeoCodeResultListener(listener == null ? null
                : new com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(com.baidu.mapcom.search.geocode.GeoCodeResult result) {
                        listener.onGetGeoCodeResult(convert(result));
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(com.baidu.mapcom.search.geocode.ReverseGeoCodeResult result) {
                        listener.onGetReverseGeoCodeResult(convert(result));
                    }
                });
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null) {
            throw new IllegalArgumentException("option or address can not be null");
        }
        return search.geocode(new com.baidu.mapcom.search.geocode.GeoCodeOption().city(option.city).address(option.address));
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        return search.reverseGeoCode(new com.baidu.mapcom.search.geocode.ReverseGeoCodeOption()
                .location(new com.baidu.mapcom.model.LatLng(option.location.latitude, option.location.longitude)));
    }

    public void destroy() {
        search.destroy();
    }

    static LatLng convert(com.baidu.mapcom.model.LatLng point) {
        return point == null ? null : new LatLng(point.latitude, point.longitude);
    }

    static GeoCodeResult convert(com.baidu.mapcom.search.geocode.GeoCodeResult source) {
        if (source == null) {
            return null;
        }
        GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.of(source.error));
        result.setLocation(convert(source.getLocation()));
        return result;
    }

    static ReverseGeoCodeResult convert(com.baidu.mapcom.search.geocode.ReverseGeoCodeResult source) {
        if (source == null) {
            return null;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.of(source.error));
        result.setCityCode(source.getCityCode());
        result.setAddress(source.getAddress());
        result.setBusinessCircle(source.getBusinessCircle());
        result.setSematicDescription(source.getSematicDescription());
        result.setLocation(convert(source.getLocation()));
        com.baidu.mapcom.search.geocode.ReverseGeoCodeResult.AddressComponent detail = source.getAddressDetail();
        if (detail != null) {
            ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
            component.countryName = detail.countryName;
            component.countryCode = detail.countryCode;
            component.province = detail.province;
            component.city = detail.city;
            component.district = detail.district;
            component.adcode = detail.adcode;
            component.street = detail.street;
            component.streetNumber = detail.streetNumber;
            result.setAddressDetail(component);
        }
        if (source.getPoiList() != null) {
            List<PoiInfo> pois = new ArrayList<>();
            for (com.baidu.mapcom.search.core.PoiInfo poi : source.getPoiList()) {
                pois.add(PoiInfo.of(poi));
            }
            result.setPoiList(pois);
        }
        return result;
    }
}
