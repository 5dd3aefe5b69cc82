/*
 * A marker component whose custom attribute carries a JSON string describing where and how to
 * place the marker. setAttribute routes that attribute to initCustomMarkerOption. That method
 * parses the string with fastjson, converts numbers through parseObjectToDouble and packs them
 * into a GeoLocationInfo, which callers read through getCustomMarkerOption. Every other attribute
 * goes to the div handling this class extends.
 */
package com.huawei.fastapp.api.component.map;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.GeoLocationInfo;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAUtils;

/**
 * CustomMarker
 */
@Component(name = "custommarker",
        cmpntsExtend = {"div"},
        isLazy = false, registerType = BatchMode.BATCH)
public class CustomMarker extends Div {
    private static final int DEFAULT_ANCHOR = 0;
    private QASDKInstance mQASDKInstance;

    /**
     * Construction.
     * @param instance instance
     * @param ref ref
     * @param parent parent
     */
    public CustomMarker(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        this.mQASDKInstance = instance;
        boolean isMapParent = mParent instanceof QAMap;
        setGrayModeDisabledComponent(true);
    }

    private GeoLocationInfo mCustomMarkerOption;

    // An empty or missing string clears the option. Malformed JSON, a missing coordinate or a
    // non-numeric coordinate returns early instead, leaving any earlier option in place. Example:
    // {"latitude":"39.9","longitude":116.4} yields latitude 39.9, parsed from the string, and
    // longitude 116.4, with no id, coordType or anchors set.
    private void initCustomMarkerOption(Object config) {
        String stringConfig = QAUtils.getString(config, null);
        if (TextUtils.isEmpty(stringConfig)) {
            this.mCustomMarkerOption = null;
            return;
        }
        JSONObject configMap;
        try {
            configMap = JSON.parseObject(stringConfig);
        } catch (JSONException e) {
            // illegal argument
            configMap = new JSONObject();
        }

        if (!configMap.containsKey("latitude")
                || !configMap.containsKey("longitude")) {
            return;
        }

        Double latitude = parseObjectToDouble(configMap.get("latitude"));
        Double longitude = parseObjectToDouble(configMap.get("longitude"));
        if (latitude == null || longitude == null) {
            return;
        }

        GeoLocationInfo option = new GeoLocationInfo();
        option.setLatitude(latitude);
        option.setLongitude(longitude);

        // The id, coordinate type and anchors are optional and are stored in GeoLocationInfo's
        // accuracy, name and scale fields. Each anchor is read through Attributes.getFloat with
        // DEFAULT_ANCHOR as the fallback.
        if (configMap.containsKey("id")) {
            Double id = parseObjectToDouble(configMap.get("id"));
            if (id != null) {
                option.setAccuracy(id);
            }
        }

        if (configMap.containsKey("coordType")) {
            String coordType = configMap.getString("coordType");
            option.setName(coordType);
        }

        if (configMap.containsKey("anchorX")) {
            float anchorX = Attributes.getFloat(mQASDKInstance, configMap.get("anchorX"), DEFAULT_ANCHOR);
            option.setScaleX(anchorX);
        }

        if (configMap.containsKey("anchorY")) {
            float anchorY = Attributes.getFloat(mQASDKInstance, configMap.get("anchorY"), DEFAULT_ANCHOR);
            option.setScaleY(anchorY);
        }

        this.mCustomMarkerOption = option;
    }

    // Accepts any Number, or a numeric string such as "12.5". Null, other types and strings such
    // as "abc" give null, which the caller treats as absent.
    private Double parseObjectToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue();
        }
        if (value instanceof String) {
            String numberString = value.toString();
            try {
                return Double.parseDouble(numberString);
            } catch (NumberFormatException e) {
                // invalid params
            }
        }
        return null;
    }

    /**
     * getCustomMarkerOption
     * @return GeoLocationInfo
     */
    public GeoLocationInfo getCustomMarkerOption() {
        return this.mCustomMarkerOption;
    }

    @Override
    public boolean setAttribute(String key, Object obj) {
        // The key is matched regardless of case; returning true marks the attribute as handled, so
        // the parent class never sees it.
        if ("custommarkerattr".equalsIgnoreCase(key)) {
            initCustomMarkerOption(obj);
            return true;
        }
        return super.setAttribute(key, obj);
    }
}
