/*
 * Barcode detection settings that add a list of integer format codes to the base configuration;
 * Gson maps that list to the JSON key typeList.
 */
package com.huawei.hiai.vision.visionkit.barcode;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BarcodeConfiguration extends BasicConfiguration {

    @SerializedName(value = "typeList")
    private List<Integer> mFormatList = new ArrayList<>();

    public List<Integer> getFormatList() {
        return mFormatList;
    }

    public void setFormatList(List<Integer> formatList) {
        mFormatList = formatList;
    }
}
