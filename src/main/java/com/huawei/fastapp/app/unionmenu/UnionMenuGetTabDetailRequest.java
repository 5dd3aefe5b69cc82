/*
 * Tab detail request whose parsed result is the response JSON object itself, since parseData
 * returns its input unchanged. reportResult has an empty body, so no result is reported for this
 * request.
 */
package com.huawei.fastapp.app.unionmenu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.widget.GetTabDetailHttpRequest;

/**
 * class of union menu get tab detail request
 *
 */
public class UnionMenuGetTabDetailRequest extends GetTabDetailHttpRequest<JSONObject> {
    /**
     * constructor
     *
     * @param context context
     */
    public UnionMenuGetTabDetailRequest(Context context) {
        super(context);
    }

    @Override
    public void reportResult(int requestCode, int status, String errorCode, long time) {

    }

    @Override
    public JSONObject parseData(@NonNull JSONObject jsonObject) {
        return jsonObject;
    }
}
