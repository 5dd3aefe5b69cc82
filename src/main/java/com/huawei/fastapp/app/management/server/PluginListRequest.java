/*
 * Builds a request for the list of location-based plugins and parses the server's JSON array reply
 * into PluginInfo objects. loadPluginList takes a snapshot of parameters from buildRequestParams
 * and hands them to the parent's asynchronous send. The device info includes model, system and
 * engine versions, the plugin category and, when coarse location permission is granted, a location
 * block. buildLocationInfo builds that block from buildCellInfos and buildCellInfo for cell
 * towers, plus the first Wi-Fi scan results. parseResponseBody later reports the first plugin's
 * provider and delivers the list through onSuccess, or calls onFailure when anything in parsing
 * throws.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.bi.BiEventReporter;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.utils.DeviceModelUtil;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.EmuiManager;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.AppVersionUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件列表的请求类
 *
 */
public class PluginListRequest extends AbstractStore10HttpRequest<List<PluginInfo>> {
    private static final String TAG = "PluginListRequest";

    /**
     * PluginListRequest
     *
     * @param context Context
     */
    public PluginListRequest(Context context) {
        super(context);
    }

    /**
     * String转为long
     *
     * @param mac mac
     * @return long
     */
    private long parseMacAddress(String mac) {
        // Returns 0 both for an empty address and for one that fails to parse. For example,
        // "00:00:00:00:01:0a" becomes the hex text "00000000010a", which is 266.
        long intMac = 0;
        if (TextUtils.isEmpty(mac)) {
            return intMac;
        }
        try {
            // A standard BSSID leaves 12 hex digits once the colons are removed, which fits in a
            // long. Any other characters make parseLong throw, and that is caught below.
            intMac = Long.parseLong(mac.replace(":", ""), 16);
        } catch (Exception e) {
            Logger2.error(TAG, "ignore ");
        }
        return intMac;
    }

    /**
     * 获取定位信息
     *
     * @param context Context
     * @return JSONObject
     */
    private JSONObject buildLocationInfo(Context context) {
        // Returns null when the context is null or coarse location permission is not granted, so
        // the caller then leaves out locationInfo. Otherwise the object always carries cellInfos
        // and wifiInfos arrays, which may be empty.
        JSONObject locationJsonObject = null;
        if (context == null) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED) {
            locationJsonObject = new JSONObject();
            locationJsonObject.put("extFlags", "1");
            locationJsonObject.put("needPoi", "0");

            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager telephonyManager =
                    IntentUtils.cast(service, TelephonyManager.class, true);
            JSONArray cellInfos = new JSONArray();
            if (telephonyManager != null) {
                // buildCellInfos returns null for an empty cell list, leaving cellInfos as an
                // empty array. An exception thrown here reaches the try block in
                // buildRequestParams, which then sends the request without locationInfo.
                JSONObject cell = buildCellInfos(telephonyManager.getAllCellInfo());
                if (cell != null) {
                    cellInfos.add(cell);
                }
            }
            locationJsonObject.put("cellInfos", cellInfos);
            WifiManager wifi = IntentUtils
                    .cast(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE),
                            WifiManager.class, true);
            JSONArray wifiInfos = new JSONArray();
            if (wifi != null) {
                List<ScanResult> ssids = wifi.getScanResults();
                if (!CollectionUtils.isEmpty(ssids)) {
                    // Sends at most the first 15 scan results, each with its BSSID as a number,
                    // its signal level and its timestamp.
                    for (int i = 0; i < ssids.size() && i < 15; i++) {
                        ScanResult ssid = ssids.get(i);
                        JSONObject wifiInfo = new JSONObject();
                        wifiInfo.put("mac", parseMacAddress(ssid.BSSID));
                        wifiInfo.put("rssi", ssid.level);
                        wifiInfo.put("timestamp", ssid.timestamp);
                        wifiInfos.add(wifiInfo);
                    }
                }
            }
            locationJsonObject.put("wifiInfos", wifiInfos);
        }

        return locationJsonObject;
    }

    /**
     * build cellInfo
     *
     * @param cellInfoTemp CellInfo
     * @return JSONObject
     */
    private JSONObject buildCellInfo(CellInfo cellInfoTemp) {
        // The do/while(false) lets each recognised branch break out so that radioType is added
        // after it. An unrecognised CellInfo subtype returns the empty object without radioType.
        // The Wcdma branch additionally requires API level 18 or higher.
        JSONObject cellInfo = new JSONObject();
        int radioType;
        do {
            if (cellInfoTemp instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfoTemp;
                cellInfo.put("cellId", cellInfoLte.getCellIdentity().getCi());
                cellInfo.put("mcc", cellInfoLte.getCellIdentity().getMcc());
                cellInfo.put("mnc", cellInfoLte.getCellIdentity().getMnc());
                cellInfo.put("lac", cellInfoLte.getCellIdentity().getTac());
                cellInfo.put("rssi", cellInfoLte.getCellSignalStrength().getDbm());
                radioType = 5;
                break;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && cellInfoTemp instanceof CellInfoWcdma) {
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfoTemp;
                cellInfo.put("cellId", cellInfoWcdma.getCellIdentity().getCid());
                cellInfo.put("mcc", cellInfoWcdma.getCellIdentity().getMcc());
                cellInfo.put("mnc", cellInfoWcdma.getCellIdentity().getMnc());
                cellInfo.put("lac", cellInfoWcdma.getCellIdentity().getLac());
                cellInfo.put("rssi", cellInfoWcdma.getCellSignalStrength().getDbm());
                radioType = 3;
                break;
            } else if (cellInfoTemp instanceof CellInfoCdma) {
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfoTemp;
                cellInfo.put("cellId", cellInfoCdma.getCellIdentity().getBasestationId());
                // The CDMA branch writes a fixed mcc string and fills mnc and lac from the system
                // id and the network id.
                cellInfo.put("mcc", "460");
                cellInfo.put("mnc", cellInfoCdma.getCellIdentity().getSystemId());
                cellInfo.put("lac", cellInfoCdma.getCellIdentity().getNetworkId());
                cellInfo.put("rssi", cellInfoCdma.getCellSignalStrength().getDbm());
                radioType = 2;
                break;
            } else if (cellInfoTemp instanceof CellInfoGsm) {
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfoTemp;
                cellInfo.put("cellId", cellInfoGsm.getCellIdentity().getCid());
                cellInfo.put("mcc", cellInfoGsm.getCellIdentity().getMcc());
                cellInfo.put("mnc", cellInfoGsm.getCellIdentity().getMnc());
                cellInfo.put("lac", cellInfoGsm.getCellIdentity().getLac());
                cellInfo.put("rssi", cellInfoGsm.getCellSignalStrength().getDbm());
                radioType = 1;
                break;
            } else {
                return cellInfo;
            }
        } while (false);

        cellInfo.put("radioType", radioType);
        return cellInfo;
    }

    /**
     * 获取基站数据
     *
     * @param cellInfos List
     * @return JSONObject
     */
    private JSONObject buildCellInfos(List<CellInfo> cellInfos) {
        // Returns null for an empty list. The first registered cell becomes currentCell; any later
        // registered cells are not sent as currentCell and are also excluded from the neighbours.
        if (CollectionUtils.isEmpty(cellInfos)) {
            return null;
        }
        JSONObject result = new JSONObject();
        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo.isRegistered()) {
                result.put("currentCell", buildCellInfo(cellInfo));
                break;
            }
        }
        JSONArray neighborCells = new JSONArray();
        // Only the first 8 entries are examined, and registered ones are skipped, so fewer than 8
        // neighbours can result. For example, 10 cells with index 0 registered yield 7 neighbours,
        // from indices 1 to 7. neighborCells is left out when it is empty.
        for (int i = 0; i < cellInfos.size() && i < 8; i++) {
            CellInfo cellInfo = cellInfos.get(i);
            if (cellInfo.isRegistered()) {
                continue;
            }
            neighborCells.add(buildCellInfo(cellInfo));
        }
        if (neighborCells.size() > 0) {
            result.put("neighborCells", neighborCells);
        }
        return result;
    }

    /**
     * 构建接口请求参数
     *
     * @return 请求参数
     */
    private Map<String, String> buildRequestParams() {
        /**
         * 构建服务平台要求的通用参数
         */
        Map<String, String> map = new HashMap<>(3);
        // Without a context the map comes back empty, so the request carries no method, sign or
        // device fields.
        if (null == mContext) {
            return map;
        }

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("supportModel", DeviceModelUtil.getDeviceModel()); // 设备型号
        deviceInfo.put("emuiVersion", String.valueOf(EmuiManager.getInstance().getEmuiVersion())); // EMUI版本号
        deviceInfo
                .put("minEngineVersion", "" + AppVersionUtil.getEngineVersion(mContext, mContext.getPackageName())); // 引擎版本号
        deviceInfo.put("pluginCategory", "LBS"); // 插件类型
        // Location failures are swallowed so that the plugin request is still sent, just without
        // location data.
        try {
            JSONObject locationJsonObject = buildLocationInfo(mContext);
            if (locationJsonObject != null) {
                deviceInfo.put("locationInfo", locationJsonObject);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "get location info throw ");
        }
        map.put("method", "rpk.getPlugins");
        // The sign is added only when an ApplicationWrapper instance exists. The "" +
        // concatenation turns a null sign into the text "null".
        if (ApplicationWrapper.getInstance() != null) {
            String sign = "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType());
            map.put("sign", sign);
        }
        map.put("clientPackage", mContext.getPackageName());
        map.put("serviceType", String.valueOf(28));
        // The whole device info object travels as one JSON string parameter.
        map.put("deviceInfo", deviceInfo.toJSONString());
        map.put("version", DeviceInfoUtil.getClientVersionNameTop3(mContext));
        return map;
    }

    /**
     * 发送插件列表请求
     *
     * @param callback 请求回调
     */
    public void loadPluginList(@NonNull BaseHttpRequest.HttpRequestCallback<List<PluginInfo>> callback) {
        // Parameters are rebuilt on every call, so each request carries fresh cell and Wi-Fi data.
        // parseResponseBody later delivers the outcome.
        sendAsyncRequest(buildRequestParams(), callback);
    }

    /**
     * 获取业务返回结果
     *
     * @param body 响应体
     */
    @Override
    protected void parseResponseBody(ResponseBody body) {
        try {
            String result = BaseHttpRequest.getResponseString(body);
            Logger2.debug(TAG, "result------------->" + result);
            List<PluginInfo> list = new ArrayList<>();
            // A null parse result is reported as success with an empty list. A body that is not a
            // JSON array makes parseArray throw, which ends in onFailure.
            JSONArray resultArray = JSON.parseArray(result);
            if (resultArray == null) {
                onSuccess(list);
                return;
            }
            // Null elements are skipped. Fields missing from an element are read as whatever the
            // getters return for absent keys.
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject jsonobject = resultArray.getJSONObject(i);
                if (jsonobject != null) {
                    PluginInfo pluginInfoTemp = new PluginInfo();
                    pluginInfoTemp.setPackageName(jsonobject.getString("packageName"));
                    pluginInfoTemp.setPluginDesc(jsonobject.getString("pluginDesc"));
                    pluginInfoTemp.setPluginCategory(jsonobject.getString("pluginCategory"));
                    pluginInfoTemp.setServiceProviderPackageName(jsonobject.getString("serviceProviderPackageName"));
                    pluginInfoTemp.setSupportSceneCategory(jsonobject.getString("supportSceneCategory"));
                    pluginInfoTemp.setWeight(jsonobject.getInteger("weight"));
                    pluginInfoTemp.setServiceCityCode(jsonobject.getString("serviceCityCode"));
                    list.add(pluginInfoTemp);
                }
            }

            // Only the provider package of the first plugin, in server order, is reported.
            if (!ListUtils.isEmpty(list) && list.get(0) != null) {
                // 取第一个插件上报
                BiEventReporter.getInstance().reportPluginProvider(list.get(0).getServiceProviderPackageName());
            }
            onSuccess(list);
        } catch (Exception e) {
            // Every exception in this method becomes onFailure with code -1, including one thrown
            // by the reporter or by onSuccess itself.
            onFailure(-1, "parseResponseBody Exception ");
        }
    }

    @Override
    public HashMap<String, String> getCountryParams() {
        // The returned map holds only countryCode, taken from the configuration holder.
        HashMap<String, String> param = new HashMap<>();
        param.put("countryCode", FastAppConfigHolder.INSTANCE.getCountryCode());
        return param;
    }
}
