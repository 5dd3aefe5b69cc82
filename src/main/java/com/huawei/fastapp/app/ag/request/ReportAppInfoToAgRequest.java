/*
 * Reports service-usage records to the store API under the method client.service.usage.
 * requestReport either sends one fresh record for a package at once, or reads pending records from
 * the database on a background executor and sends them in batches of at most 100, each through its
 * own instance. Each instance keeps the records it sent in useServiceInfoList, and onResponseBody
 * marks exactly those records in the database after calling onSuccess2 or onFail2. reportResult
 * hands each call's outcome to the DFX hook when one is configured.
 */
package com.huawei.fastapp.app.ag.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BackgroundTaskScheduler;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.ag.bean.UseServiceInfo;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向AG上报服务使用记录
 *
 */

public class ReportAppInfoToAgRequest extends AbstractStore10HttpRequest<JSONObject> {
    public static final String TAG = "ReportAppInfoToAgRequest";


    public static final String SERVICE_METHOD = "client.service.usage";

    public static final String KEY_SERVICE_TYPE = "serviceType";

    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_METHOD = "method";

    public static final String KEY_USE_SERVICE_INFOS = "useServiceInfos";

    public static final int BATCH_SIZE = 100;

    /**
     * Field initializers run after super(context) returns, so this uses the context the superclass
     * holds.
     */
    public FastAppDBManager dbManager = FastAppDBManager.getInstance(context);

    /**
     * The records of this instance's one send; each batch is sent by its own instance, so
     * onResponseBody updates the status of only the records that response covers.
     */
    public List<UseServiceInfo> useServiceInfoList;

    public ReportAppInfoToAgRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiName() {
        return SERVICE_METHOD;
    }

    /**
     * Every batch gets the same device id, method and service type; only the JSON array of records
     * differs.
     */
    public final Map<String, String> buildParams(String useServiceInfos) {
        Map<String, String> reqParams = new HashMap<>(5);
        reqParams.put(KEY_DEVICE_ID, DeviceInfoUtil3.getDeviceIdString(context));
        reqParams.put(KEY_METHOD, SERVICE_METHOD);
        reqParams.put(KEY_SERVICE_TYPE, FastAppManager.getServiceType() + "");
        reqParams.put(KEY_USE_SERVICE_INFOS, useServiceInfos);
        return reqParams;
    }

    /**
     * With isInventoryData false the package is reported at once with the current time; with true,
     * packgeName is ignored and stored records are read instead.
     */
    public void requestReport(boolean isInventoryData, @NonNull final String packgeName,
                              @NonNull final ResultCallback2<JSONObject> callback) {
        if (isInventoryData) {
            final Runnable task = new Runnable(){
                /**
                 * 先从数据库读取使用记录，没有记录则标记上报完成；
                 * 不超过100条时一次性上报，超过时按每批100条分批上报。
                 */
                @Override
                public void run() {
                    // Kept on this instance so that, when 100 or fewer records are sent from here,
                    // the response marks exactly these records.
                    useServiceInfoList = dbManager.queryUseServiceInfos(0);
                    // 无使用记录，上报标志位设置为 true
                    if (AppUtils2.isEmptyList(useServiceInfoList) || useServiceInfoList.size() == 0) {
                        MMKV.defaultMMKV().encode("reportAGAllFinish", true);
                        return;
                    }
                    // 不超过一批时一次性上报
                    if (useServiceInfoList.size() <= BATCH_SIZE) {
                        String useInfo = JSON.toJSONString(useServiceInfoList);
                        sendWholeList(buildParams(useInfo), callback);
                        return;
                    }
                    // 分批发送
                    List<UseServiceInfo> serviceInfos = new ArrayList<>();
                    serviceInfos.addAll(useServiceInfoList);
                    // Runs size / 100 times, once per full batch; e.g. 250 records give two passes
                    // sending records 1-100 and 101-200, leaving 50 for the remainder send below.
                    for (int i = 0; i < useServiceInfoList.size() / BATCH_SIZE; i++) {
                        List<UseServiceInfo> sub;
                        // When exactly 100 remain, as on the third pass over 300 records, the
                        // whole copy is the batch and removeAll then empties it.
                        if (serviceInfos.size() == BATCH_SIZE) {
                            sub = serviceInfos;
                        } else {
                            sub = serviceInfos.subList(0, BATCH_SIZE);
                        }
                        String pageDetails = JSON.toJSONString(sub);
                        ReportAppInfoToAgRequest batchRequest = create(context);
                        // A new ArrayList is made because sub may be a view of serviceInfos, whose
                        // contents change at the removeAll below.
                        batchRequest.useServiceInfoList = new ArrayList<>(sub);
                        batchRequest.sendFullBatch(buildParams(pageDetails), callback);
                        // Removing the sent records moves the next ones to the front, so
                        // subList(0, BATCH_SIZE) picks the following batch on the next pass.
                        serviceInfos.removeAll(sub);
                    }
                    // Only reached with more than 100 records; a count that is not a multiple of
                    // 100 leaves 1 to 99 here, sent as the final batch.
                    if (serviceInfos.size() > 0) {
                        String pageDetails = JSON.toJSONString(serviceInfos);
                        ReportAppInfoToAgRequest batchRequest = create(context);
                        batchRequest.useServiceInfoList = new ArrayList<>(serviceInfos);
                        batchRequest.sendRemainderBatch(buildParams(pageDetails), callback);
                    }
                }
            };
            ThreadPools2.getExecutor().execute(task);
        } else {
            // Replaces useServiceInfoList with just this one record, so the response marks only
            // it.
            useServiceInfoList = new ArrayList<>();
            UseServiceInfo useServiceInfo = new UseServiceInfo();
            useServiceInfo.setPkg(packgeName);
            useServiceInfo.setUseTs(System.currentTimeMillis());
            useServiceInfoList.add(useServiceInfo);
            String useServiceInfos = JSON.toJSONString(useServiceInfoList);
            requestAsync(buildParams(useServiceInfos), callback);
        }
    }

    /**
     * Each failure path (empty body, unparsable JSON, nonzero rtnCode, or a read or parse
     * exception) calls onFail2 and writes status 2 for this instance's records; only rtnCode 0
     * calls onSuccess2 and writes status 1.
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String result = BaseHttpRequest.readBodyString(response.getBody());
            if (TextUtils.isEmpty(result)) {
                onFail2(response.getCode(), -1, "response failed");
                BackgroundTaskScheduler.updateReportStatus(context, useServiceInfoList, 2);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(result);
            if (null == jsonObject) {
                onFail2(response.getCode(), -1, "parse to json failed");
                BackgroundTaskScheduler.updateReportStatus(context, useServiceInfoList, 2);
                return;
            }
            // fastjson's getIntValue returns 0 for a missing key, so a body without rtnCode takes
            // the success branch.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode == 0) {
                onSuccess2(jsonObject);
                BackgroundTaskScheduler.updateReportStatus(context, useServiceInfoList, 1);
            } else {
                onFail2(response.getCode(), rtnCode, "response failed");
                BackgroundTaskScheduler.updateReportStatus(context, useServiceInfoList, 2);
            }
        } catch (JSONException | IOException e) {
            onFail2(response.getCode(), -1, "parse response exception");
            BackgroundTaskScheduler.updateReportStatus(context, useServiceInfoList, 2);
        }
    }

    /**
     * Wraps the HTTP code, rtnCode and description in a ResponseBean and passes them, with the API
     * name, base URL and start time, to the DFX hook; with no config or no hook the result is
     * dropped.
     */
    @Override
    public void reportResult(int code, int rtnCode, String desc, long startTimeMillis) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(code);
        responseBean.setRtnCode_(rtnCode);
        responseBean.setRtnDesc_(desc);
        FastAppConfig appConfig = FastAppManager.getInstance().getConfig();
        if (null != appConfig) {
            IDfxStoreApiHook dfxHook = appConfig.getDfxStoreHook();
            if (null != dfxHook) {
                dfxHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), startTimeMillis, responseBean);
            }
        }
    }

    public static ReportAppInfoToAgRequest create(Context context) {
        return new ReportAppInfoToAgRequest(context);
    }


    /**
     * 批量上报
     */
    private void sendFullBatch(Map<String, String> params, final ResultCallback2<JSONObject> callback) {
        // All three send methods forward to requestAsync unchanged; they differ only in which path
        // of requestReport calls them.
        requestAsync(params, callback);
    }

    /**
     * 最后一批上报
     */
    private void sendRemainderBatch(Map<String, String> params, final ResultCallback2<JSONObject> callback) {
        requestAsync(params, callback);
    }

    /**
     * 全部上报(不超过100条)
     */
    private void sendWholeList(Map<String, String> params, final ResultCallback2<JSONObject> callback) {
        requestAsync(params, callback);
    }
}
