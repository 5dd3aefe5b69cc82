/*
 * Exposes a health-data service to quick-app JavaScript as a module. Each JS method takes a JSON
 * string and a JSCallback, checks state and input, and forwards the request to HiHealthDataStore
 * or HiHealthAuth, turning SDK callbacks back into Result payloads. Every method except init first
 * needs init to have succeeded, because init records the app id and package details and sets
 * isInit. Every method, init included, also requires the package name to pass
 * DeviceModule.isWhiteList. All SDK calls share one lazily built QuickAppContext from
 * getWrapperContext, and private helpers turn JSON into HiHealthData records and HiHealthDataQuery
 * objects.
 */
package com.huawei.fastapp.api.service.hihealth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AuthorizationResultDispatcher;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.HiRealTimeDispatcher;
import com.huawei.fastapp.HiSportDataDispatcher;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.ResultCallbackUtil;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hihealth.device.HiHealthDeviceInfo;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.auth.HiHealthAuth;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.context.QuickAppContext;
import com.huawei.hihealthkit.context.QuickAppInfo;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthRealTimeData;
import com.huawei.hihealthkit.data.HiHealthSessionData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.HiHealthUserInfoDatas;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hihealthkit.data.type.AggregateType;
import com.huawei.hihealthkit.data.type.HiHealthDataType;
import com.huawei.hihealthkit.data.type.TimeUnit;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered as service.hihealth in batch mode with global registration. Per-app state lives in
 * instance fields: the app id, package name, app name, signature, the wrapped context and the init
 * flag. init fills these fields and every other JS method reads them.
 */
@Module(name = "service.hihealth", registerType = BatchMode.BATCH, globalRegistration = true)
public class HiHealth extends QAModule {
    /**
     * Log tag shared by every Log.i call in this module.
     */
    private static final String TAG = "HiHealth";
    /**
     * App id taken from the init param; it reaches the SDK only when getWrapperContext first
     * creates quickAppContext.
     */
    private String appId;

    /**
     * Set to true only at the end of a successful init and never reset in this class; while it is
     * false every other JS method fails with code 200.
     */
    private boolean isInit = false;

    /**
     * Created once by getWrapperContext and then reused by every SDK call; it stays null until
     * init or the first getWrapperContext call.
     */
    private QuickAppContext quickAppContext;

    // rpk package name
    private String packageName;

    // rpk app name
    private String name;

    // rpk signature
    private String signature;

    /**
     * Sends a usage record under the module key hihealth with the given API name, and does nothing
     * when mQASDKInstance is null. The JS methods call it only after their init and whitelist
     * checks have passed.
     */
    private void reportUsage(String apiName){
        if(mQASDKInstance != null){
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), "hihealth", apiName);
        }
    }

    /**
     * Reads the optional device source for a record and returns null when the deviceInfo object is
     * absent. Once deviceInfo is present, deviceUniqueCode, deviceName and deviceModel must all be
     * non-null, otherwise an IllegalArgumentException is thrown. An empty string still passes,
     * because only null is tested.
     */
    private HiHealthDeviceInfo getDeviceInfo(JSONObject jsonObject) {
        JSONObject deviceInfo = jsonObject.getJSONObject("deviceInfo");
        if(deviceInfo == null)
        {
            return null;
        }
        String deviceUuid = deviceInfo.getString("deviceUniqueCode");
        String deviceName = deviceInfo.getString("deviceName");
        String deviceModel = deviceInfo.getString("deviceModel");
        if(null == deviceUuid || null == deviceName || null == deviceModel){
            throw new IllegalArgumentException("deviceInfo has empty params");
        }
        return new HiHealthDeviceInfo(deviceUuid, deviceName,deviceModel);
    }

    /**
     * Builds the SDK record for one JSON item, choosing the concrete class from the category that
     * HiHealthDataType.getCategory returns for type. SET and POINT records are assembled field by
     * field. SESSION, REALTIME, USERINFO and every other category are bound by fastjson from the
     * whole object, so their JSON keys must match the target class's properties. A missing type
     * throws before the category lookup.
     */
    private HiHealthData parseJson2HiHealthData(JSONObject jsonObject) {
        // Boxed reads, so that an absent key comes back as null and can be told apart from zero.
        Integer type = jsonObject.getInteger("type");
        Long startTime = jsonObject.getLong("startTime");
        Long endTime = jsonObject.getLong("endTime");
        if (null == type) {
            throw new IllegalArgumentException("type is null");
        }
        HiHealthDataType.Category category = HiHealthDataType.getCategory(type);

        HiHealthData hiHealthData = null;

        switch (category) {
            // A set record needs both times and a map array. For example, map
            // [{type:1,value:"72"}] becomes {1=72.0} through parseJSON2Map. Any of the three
            // missing throws with the message below.
            case SET: {
                JSONArray jsonArray = jsonObject.getJSONArray("map");
                if(startTime == null || endTime == null || jsonArray == null){
                    throw new IllegalArgumentException("startTime or endTime or map is null");
                }
                Map<Integer, Object> map = parseJSON2Map(jsonArray);
                hiHealthData = new HiHealthSetData(type.intValue(), map, startTime.longValue(), endTime.longValue());
                // Device info is attached after the record is built, so a deviceInfo with a null
                // field still throws and the half-built record is discarded.
                HiHealthDeviceInfo deviceInfo = getDeviceInfo(jsonObject);
                if (deviceInfo != null) {
                    hiHealthData.setSourceDevice(deviceInfo);
                }
                break;
            }
            // A point record accepts missing times: startTime and endTime are each set only when
            // present, otherwise the values left by the no-argument constructor remain.
            case POINT: {
                HiHealthPointData hiHealthPointData = new HiHealthPointData();
                hiHealthData = hiHealthPointData;
                hiHealthData.setType(type);
                if(startTime != null){
                    hiHealthData.setStartTime(startTime);
                }
                if(endTime != null){
                    hiHealthData.setEndTime(endTime);
                }
                HiHealthDeviceInfo deviceInfo = getDeviceInfo(jsonObject);
                if (deviceInfo != null) {
                    hiHealthData.setSourceDevice(deviceInfo);
                }
                // containsKey guards value and hiHealthUnit because getIntValue would turn an
                // absent key into 0. A key that is present but holds null still yields 0.
                if(jsonObject.containsKey("value")){
                    hiHealthPointData.setValue(jsonObject.getIntValue("value"));
                }
                if(jsonObject.containsKey("hiHealthUnit")){
                    hiHealthPointData.setPointUnit(jsonObject.getIntValue("hiHealthUnit"));
                }
                break;
            }
            // These categories go through a JSON round trip: the object is rendered with toString
            // and parsed straight into the target class. deviceInfo, map and the point fields
            // therefore get no special handling on this path.
            case SESSION:
                hiHealthData = JSON.parseObject(jsonObject.toString(), HiHealthSessionData.class);
                break;
            case REALTIME:
                hiHealthData = JSON.parseObject(jsonObject.toString(), HiHealthRealTimeData.class);
                break;
            case USERINFO:
                hiHealthData = JSON.parseObject(jsonObject.toString(), HiHealthUserInfoDatas.class);
                break;
            // Any other category falls back to the base HiHealthData class with the same
            // round-trip binding.
            default:
                hiHealthData = JSON.parseObject(jsonObject.toString(), HiHealthData.class);
                break;
        }
        return hiHealthData;
    }

    /**
     * Converts a hiHealthDataQuery JSON object into the SDK query. sampleType, startTime and
     * endTime are required; the nested hiHealthDataQueryOption is optional, and each of its
     * settings is applied only when given. Example: {sampleType, startTime:1000, endTime:2000,
     * hiHealthDataQueryOption:{limit:10, order:1}} gives a query with limit 10 and sortBy(1), and
     * sets no offset, aggregation, grouping or source.
     */
    private HiHealthDataQuery getQueryFromJson(JSONObject hiHealthDataQuery) {
        HiHealthDataQuery result_query = new HiHealthDataQuery();
        Integer sampleType = hiHealthDataQuery.getInteger("sampleType");
        Long startTime = hiHealthDataQuery.getLong("startTime");
        Long endTime = hiHealthDataQuery.getLong("endTime");
        // All three fields are required. When any is missing, this exception reaches the JS
        // callers, which report it as code 202 with this message.
        if ( sampleType == null || startTime == null || endTime == null) {
            throw new IllegalArgumentException("hiHealthDataQuery params is invalid");
        }
        result_query.setSampleType(sampleType);
        result_query.setStartTime(startTime);
        result_query.setEndTime(endTime);
        JSONObject hiHealthDataQueryOption = hiHealthDataQuery.getJSONObject("hiHealthDataQueryOption");
        if (null != hiHealthDataQueryOption) {
            Integer limitValue = hiHealthDataQueryOption.getInteger("limit");
            Integer offset = hiHealthDataQueryOption.getInteger("offset");
            Integer order = hiHealthDataQueryOption.getInteger("order");
            String aggregate = hiHealthDataQueryOption.getString("aggregateType");
            // getIntValue makes groupUnitSize 0 when it is absent. It is read every time, but only
            // used when groupUnitType is also given.
            int groupUnitSize = hiHealthDataQueryOption.getIntValue("groupUnitSize");
            String groupUnitType = hiHealthDataQueryOption.getString("groupUnitType");
            HiHealthDataQueryOption.Builder options = new HiHealthDataQueryOption.Builder();
            if (null != limitValue) {
                options.setLimit(limitValue);
            }
            if(null != offset){
                options.setOffset(offset);
            }
            if (null != order) {
                options.sortBy(order);
            }
            // aggregateType is matched by enum constant name after upper-casing in Locale.US, so
            // "sum" is looked up as SUM. The fixed locale keeps the case mapping the same on every
            // device, whatever its default locale. Any failed lookup is rethrown as
            // IllegalArgumentException with a fixed message.
            if (!TextUtils.isEmpty(aggregate)) {
                try {
                    options.aggregateOutput(AggregateType.valueOf(aggregate.toUpperCase(Locale.US)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("aggregateOutPut is invalid");
                }
            }
            // Only a non-empty groupUnitType turns on grouping by time. For example, groupUnitType
            // "day" with groupUnitSize 2 calls aggregateByTime(2, TimeUnit.valueOf("DAY")); an
            // unknown unit name throws IllegalArgumentException.
            if (!TextUtils.isEmpty(groupUnitType)) {
                try {
                    options.aggregateByTime(groupUnitSize, TimeUnit.valueOf(groupUnitType.toUpperCase(Locale.US)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("groupUnitType is invalid");
                }
            }
            // An empty or missing deviceUuid leaves the data source unset, so no empty id is
            // passed to setDataSource.
            String deviceUuid = hiHealthDataQueryOption.getString("deviceUuid");
            if (!TextUtils.isEmpty(deviceUuid)) {
                options.setDataSource(deviceUuid);
            }
            // The option is built and attached whenever the option object exists, even when it
            // sets nothing, as with an empty {} object.
            result_query.setHiHealthDataQueryOption(options.build());
        }
        return result_query;
    }

    /**
     * Sends a failure payload with the given message and code. A null callback turns it into a
     * no-op, so callers need no null check of their own.
     */
    private void notifyFail(int errorCode, String errorMsg, JSCallback callback) {
        if (callback != null) {
            Result.Payload result = Result.builder().fail(errorMsg, errorCode);
            callback.invoke(result);
        }
    }

    /**
     * Creates the shared QuickAppContext from the appId, packageName, signature and name fields
     * the first time it is needed. The instance lock ensures that concurrent callers on non-UI
     * threads create it only once. Once it exists, later calls return the same object and leave
     * its appId, package name and signature as they were when it was created.
     */
    private synchronized QuickAppContext getWrapperContext() {
        if (quickAppContext == null) {
            QuickAppInfo info = new QuickAppInfo();
            info.setAppId(appId);
            info.setPackageName(packageName);
            info.setFingerPrint(signature);
            info.setName(name);
            Context context = mQASDKInstance.getContext();
            quickAppContext = new QuickAppContext(context, info);
        }
        // Runs on every call, not only at creation: the app name is re-read from the package info
        // and pushed through getOutOfBandData, so a changed name reaches the existing context.
        if(mQASDKInstance instanceof FastSDKInstance){
            name = ((FastSDKInstance)mQASDKInstance).getPackageInfo().getAppName();
            quickAppContext.getOutOfBandData().setName(name);
        }
        return quickAppContext;
    }

    /**
     * Turns an array of {type, value} pairs into the map that a set record needs. Each value is
     * read as a string and stored as a Double when Double.parseDouble accepts it, otherwise as the
     * raw string. For example, [{type:1,value:"72.5"},{type:2,value:"abc"},{type:3,value:5}] gives
     * {1=72.5, 2="abc", 3=5.0}. A repeated type keeps its last entry, and an empty array gives an
     * empty map.
     */
    private Map<Integer, Object> parseJSON2Map(JSONArray jsonArray) {
        Map<Integer, Object> result = new HashMap<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject p = jsonArray.getJSONObject(i);
            Integer type = p.getInteger("type");
            String value = p.getString("value");
            // A missing type or value, for any element, aborts the whole conversion instead of
            // skipping the element.
            if (type == null || value == null) {
                throw new IllegalArgumentException("map invalidParams");
            }
            try {
                // parseDouble also accepts forms such as "1e3", stored as 1000.0, and "NaN", so
                // only strings it rejects stay as text.
                double numericValue = Double.parseDouble(value);
                result.put(type, numericValue);
            } catch (NumberFormatException e) {
                result.put(type, value);
            }

        }
        return result;
    }

    /**
     * HiHealth.init info
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void init(String param, JSCallback jsCallback){
        // init runs its steps in this order: empty-param check, whitelist, usage report, JSON
        // parse, state capture, reply. It does not check isInit, so it can be called again; a
        // second call overwrites the stored fields and sets the flag again.
        if(TextUtils.isEmpty(param)){
            notifyFail(202," init param is null", jsCallback);
            return;
        }

        // The package name for the whitelist check comes straight from the FastSDKInstance package
        // info. A package that is not whitelisted fails with 206, and nothing is stored.
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if(!DeviceModule.isWhiteList(packageName))
        {
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }

        reportUsage("init");
        // Any exception raised from here on, including invalid JSON, is reported as code 200 with
        // "init error". isInit is left as it was, because the flag is set only after the context
        // has been obtained.
        try {
            JSONObject jsonParam = JSON.parseObject(param);
            String appid = jsonParam.getString("appId");
            // Only a missing appId is rejected; an empty string passes this null test.
            if(appid == null)
            {
                notifyFail(202, "init, the appid is null", jsCallback);
                return;
            }

            // Signature, package name and app name are copied into the fields before
            // getWrapperContext runs, because that method reads them when it creates the context.
            // this.packageName is needed because the local packageName above shadows the field.
            if(mQASDKInstance instanceof FastSDKInstance){
                signature = ((FastSDKInstance)mQASDKInstance).getPackageInfo().getSignature();
                this.packageName = ((FastSDKInstance)mQASDKInstance).getPackageInfo().getPackageName();
                name = ((FastSDKInstance)mQASDKInstance).getPackageInfo().getAppName();
            }
            this.appId = appid;
            // If quickAppContext already exists from an earlier call, getWrapperContext returns it
            // unchanged apart from the refreshed name, so the appId just stored is not written
            // into it.
            quickAppContext = getWrapperContext();

            // The flag is set before the success reply, so any call made from the reply already
            // passes the isInit guard. The reply carries resultCode 0 and a fixed description.
            isInit = true;
            Map<String, Object> resultData = new HashMap<String, Object>();
            resultData.put("resultCode", 0);
            resultData.put("resultDesc", "init success");
            Result.Payload r = Result.builder().success(resultData);
            jsCallback.invoke(r);
        } catch (Exception e) {
            Result.Payload r = Result.builder().fail("init error", 200);
            jsCallback.invoke(r);
        }
    }

    /**
     * HiHealth.getDeviceList
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getDeviceList(final JSCallback jsCallback) {
        // Returns the device list with no input. Here the context is fetched before the whitelist
        // check; after a successful init the context already exists, so this step only refreshes
        // the app name.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getDeviceList");
        // The SDK reply is relayed as a success payload holding resultCode and resultDesc,
        // whatever the code. The JS side must read resultCode to tell SDK success from failure,
        // and every forwarding callback below follows the same rule.
        HiHealthDataStore.getDeviceList(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "getDeviceList onResult: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }
            }

            // Errors are not turned into a failure payload here: the callback passes itself, with
            // the code and description, to ResultCallbackUtil.safeOnResult. Every ResultCallback
            // in this module hands off its errors the same way.
            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * send command to wearable device
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void sendDeviceCommand(String param, final JSCallback jsCallback) {
        // Checks run in this order: init, non-empty param, parseable JSON, commandOption present,
        // then whitelist. Only the parse step has its own try, and a malformed param fails with
        // 202.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param)){
            notifyFail(202,"sendDeviceCommand params is null", jsCallback);
            return;
        }
        JSONObject jsonParam;
        try {
            jsonParam = JSON.parseObject(param);
        } catch (JSONException e) {
            notifyFail(202, "sendDeviceCommand invalid param", jsCallback);
            return;
        }
        // commandOption is forwarded as the command string unchanged; only its absence is
        // rejected.
        String commandOption = jsonParam.getString("commandOption");
        if(commandOption == null)
        {
            notifyFail(202,"sendDeviceCommand commandOption is null", jsCallback);
            return;
        }

        QuickAppContext context = this.getWrapperContext();


        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }

        reportUsage("sendDeviceCommand");

        // Each reply is sent with invokeAndKeepAlive rather than invoke, so later replies to this
        // command can still reach the same jsCallback.
        HiHealthDataStore.sendDeviceCommand(context, commandOption, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "sendDeviceCommand onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                resultData.put("resultDesc", resultDesc);
                Result.Payload r = Result.builder().success(resultData);
                jsCallback.invokeAndKeepAlive(r);
            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * get user height
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getHeight(final JSCallback jsCallback) {
        // Reads one user profile value with no input: init gate, context, whitelist, usage report,
        // then the SDK call. getGender, getWeight and getBirthday below follow the same flow and
        // change only the SDK method and the log label.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getHeight");
        // resultDesc is passed through exactly as the SDK returned it, with no JSON.toJSON
        // conversion, unlike execQuery.
        HiHealthDataStore.getHeight(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "getHeight onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                resultData.put("resultDesc", resultDesc);
                Result.Payload result = Result.builder().success(resultData);
                jsCallback.invoke(result);

            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * get user gender
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getGender(final JSCallback jsCallback) {
        // Same flow as getHeight; the SDK getGender reply is forwarded unchanged in resultDesc.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getGender");
        HiHealthDataStore.getGender(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "getGender onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                resultData.put("resultDesc", resultDesc);
                Result.Payload result = Result.builder().success(resultData);
                jsCallback.invoke(result);

            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * get user weight
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getWeight(final JSCallback jsCallback) {
        // Same flow as getHeight; the SDK getWeight reply is forwarded unchanged in resultDesc.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getWeight");
        HiHealthDataStore.getWeight(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "getWeight onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                resultData.put("resultDesc", resultDesc);
                Result.Payload result = Result.builder().success(resultData);
                jsCallback.invoke(result);

            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * get user birthday
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getBirthday(final JSCallback jsCallback) {
        // Same flow as getHeight; the SDK getBirthday reply is forwarded unchanged in resultDesc.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getBirthday");
        HiHealthDataStore.getBirthday(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "getBirthday onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                resultData.put("resultDesc", resultDesc);
                Result.Payload result = Result.builder().success(resultData);
                jsCallback.invoke(result);

            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * API of sample
     * save single sample
     * @param param param {@link #parseJson2HiHealthData(JSONObject)}
     * @param jsCallback       void onResult(int resultCode, Object resultDesc);
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void saveSample(String param, final JSCallback jsCallback) {
        // Checks outside the try fail early with fixed codes: 200 before init, 202 for an empty
        // param, 206 for a package that is not whitelisted. Inside the try, a fastjson parse error
        // maps to 202 with a fixed message, and IllegalArgumentException from the converters maps
        // to 202 with its own message. Any other exception maps to 200.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"saveSample params is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        try {
            // Usage is reported before the JSON is parsed, so a malformed request is still
            // counted.
            reportUsage("saveSample");
            JSONObject js = JSON.parseObject(param);
            // The record sits under the hiHealthData key, as in
            // {"hiHealthData":{"type":..,"startTime":..,"endTime":..}}. A missing key fails with
            // 202.
            JSONObject jsonObject = js.getJSONObject("hiHealthData");
            if(null == jsonObject)
            {
                notifyFail(202, "hiHealthData is null", jsCallback);
                return;
            }
            HiHealthData hiHealthData = parseJson2HiHealthData(jsonObject);
            // The converted record is passed to the store together with the shared wrapped
            // context, and the SDK reply is relayed through the callback below.
            HiHealthDataStore.saveSample(this.getWrapperContext(), hiHealthData, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "saveSample onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload result = Result.builder().success(resultData);
                    jsCallback.invoke(result);
                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            notifyFail(202, "saveSample JSONException!", jsCallback);
        }catch (IllegalArgumentException e){
            Log.i(TAG, String.valueOf(e.getMessage()));
            notifyFail(202, e.getMessage(), jsCallback);
        }
        catch (Exception e){
            Log.i(TAG, String.valueOf(e.getMessage()));
            notifyFail(200, "Exception", jsCallback);
        }
    }

    /**
     * save the sample list
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void saveSamples(String param, final JSCallback jsCallback) {
        // Batch form of saveSample over a hiHealthDataList array, with different failure codes. A
        // fastjson JSONException maps to 200, with a message that names saveSample.
        // IllegalArgumentException maps to 202 with its own message, and any other exception also
        // maps to 202.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"saveSamples params is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        List<HiHealthData> hiHealthDataList = new ArrayList<>();
        try {
            reportUsage("saveSamples");
            JSONObject js = JSON.parseObject(param);
            // A missing hiHealthDataList key fails with 202. An array that is present but empty
            // passes on, and an empty list is sent to the store.
            JSONArray jsonArray = js.getJSONArray("hiHealthDataList");
            if(null == jsonArray)
            {
                notifyFail(202, "hiHealthDataList is null", jsCallback);
                return;
            }

            // Items are converted in order, and the first one that throws or converts to null ends
            // the call. Because the store call comes after the loop, nothing is saved unless every
            // item converts.
            for(int index = 0; index < jsonArray.size(); ++index)
            {
                HiHealthData healthData = parseJson2HiHealthData(jsonArray.getJSONObject(index));
                if(null == healthData)
                {
                    notifyFail(202, "invalid params", jsCallback);
                    return;
                }
                hiHealthDataList.add(healthData);
            }
            // The whole list goes to the store in one call, and its single reply is relayed as a
            // success payload.
            HiHealthDataStore.saveSamples(this.getWrapperContext(), hiHealthDataList, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "saveSamples onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload result = Result.builder().success(resultData);
                    jsCallback.invoke(result);

                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            Result.Payload r = Result.builder().fail("saveSample JSONException!", 200);
            jsCallback.invoke(r);
        }catch (IllegalArgumentException e){
            Log.i(TAG, String.valueOf(e.getMessage()));
            Result.Payload r = Result.builder().fail(e.getMessage(), 202);
            jsCallback.invoke(r);
        }
        catch (Exception e){
            Log.i(TAG, String.valueOf(e.getMessage()));
            Result.Payload r = Result.builder().fail("Exception", 202);
            jsCallback.invoke(r);
        }
    }

    /**
     * delete one sample
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void deleteSample(String param, final JSCallback jsCallback) {
        // Mirrors saveSample's input handling, with different codes inside the try. JSONException
        // maps to 200 and IllegalArgumentException to 202 with its message. Any other exception
        // maps to 202 with the message "deleteSample exception".
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param)){
            notifyFail(202, "deleteSample params is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        try {
            reportUsage("deleteSample");
            JSONObject js = JSON.parseObject(param);
            JSONObject jsonObject = js.getJSONObject("hiHealthData");
            if(null == jsonObject)
            {
                notifyFail(202, "hiHealthData is null", jsCallback);
                return;
            }
            HiHealthData hiHealthData = parseJson2HiHealthData(jsonObject);
            // A null record from the converter is reported as 202 "invalid params" before the
            // store is reached.
            if(null == hiHealthData) {
                notifyFail(202, "invalid params", jsCallback);
                return;
            }


            // The record identifying what to delete is built with the same converter that
            // saveSample uses, so the same JSON shape is expected.
            HiHealthDataStore.deleteSample(this.getWrapperContext(), hiHealthData, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "deleteSample onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload result = Result.builder().success(resultData);
                    jsCallback.invoke(result);
                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            Result.Payload r = Result.builder().fail("deleteSample JSONException!", 200);
            jsCallback.invoke(r);
        }catch (IllegalArgumentException e){
            Log.i(TAG, String.valueOf(e.getMessage()));
            Result.Payload r = Result.builder().fail(e.getMessage(), 202);
            jsCallback.invoke(r);
        }
        catch (Exception e){
            Log.i(TAG, "deleteSample " + e.getMessage());
            Result.Payload r = Result.builder().fail("deleteSample exception", 202);
            jsCallback.invoke(r);
        }
    }

    /**
     * delete some samples
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void deleteSamples(String param, final JSCallback jsCallback) {
        // Batch form of deleteSample over hiHealthDataList. JSONException maps to 200 and
        // IllegalArgumentException to 202 with its message; any other exception maps to 200.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"deleteSample param is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        List<HiHealthData> hiHealthDataList = new ArrayList<>();
        try {
            reportUsage("deleteSamples");
            JSONObject js = JSON.parseObject(param);
            JSONArray jsonArray = js.getJSONArray("hiHealthDataList");
            if(jsonArray == null){
                notifyFail(202,"hiHealthDataList params is empty", jsCallback);
                return;
            }
            // Uses the same all-or-nothing conversion as saveSamples: the first item that throws
            // or converts to null stops the call before the store is reached.
            for(int index = 0; index < jsonArray.size(); ++index)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                HiHealthData healthData = parseJson2HiHealthData(jsonObject);
                if(healthData == null)
                {
                    notifyFail(202, "invalid params", jsCallback);
                    return;
                }
                hiHealthDataList.add(healthData);
            }

            // The whole list is deleted in one store call with the shared context, and its single
            // reply is relayed as a success payload.
            HiHealthDataStore.deleteSamples(this.getWrapperContext(), hiHealthDataList, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "deleteSamples onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload result = Result.builder().success(resultData);
                    jsCallback.invoke(result);

                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            Result.Payload r = Result.builder().fail("saveSample JSONException!", 200);
            jsCallback.invoke(r);
        }catch (IllegalArgumentException e){
            Log.i(TAG, "deleteSamples failed" + e.getMessage());
            Result.Payload r = Result.builder().fail(e.getMessage(), 202);
            jsCallback.invoke(r);
        }catch (Exception e){
            Log.i(TAG, "deleteSamples failed" + e.getMessage());
            Result.Payload r = Result.builder().fail("Exception", 200);
            jsCallback.invoke(r);
        }
    }

    /**
     * get sample count
     * @param param param
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getCount(String param, final JSCallback jsCallback){
        // Counts the records that match a query found under the hiHealthDataQuery key and built by
        // getQueryFromJson. JSONException maps to 200, and IllegalArgumentException, such as a
        // missing sampleType, to 202 with its message. Any other exception maps to 200.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"getCount param is null ", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        try {
            reportUsage("getCount");
            JSONObject js = JSON.parseObject(param);
            JSONObject hiHealthDataQuery = js.getJSONObject("hiHealthDataQuery");
            if (null == hiHealthDataQuery) {

                notifyFail(202, "the query param is empty!", jsCallback);
                return;
            }
            HiHealthDataQuery query_obj = getQueryFromJson(hiHealthDataQuery);
            // Only the query object is sent. The option fields are applied exactly as
            // getQueryFromJson set them, so an absent option object means a query with no option
            // attached.
            HiHealthDataStore.getCount(this.getWrapperContext(), query_obj, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "getCount onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload result = Result.builder().success(resultData);
                    jsCallback.invoke(result);

                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            Result.Payload r = Result.builder().fail("getCount JSONException!", 200);
            jsCallback.invoke(r);
        }catch (IllegalArgumentException e){
            Result.Payload r = Result.builder().fail(e.getMessage(), 202);
            jsCallback.invoke(r);
        }catch (Exception e){
            Result.Payload r = Result.builder().fail("Exception", 200);
            jsCallback.invoke(r);
        }
    }

    /**
     * execute data query
     * @param param param
     * @param jsCallback void onResult(int resultCode, Object resultDesc);
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void execQuery(String param, final JSCallback jsCallback) {
        // Runs a query and returns its result. The expected input is {hiHealthDataQuery:{...,
        // isDetail}, timeout}. reportUsage runs right after the whitelist check, before the param
        // is parsed. Failure codes inside the try are the same as getCount's: 200 for
        // JSONException and other exceptions, and 202 with the message for
        // IllegalArgumentException.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"execQuery fail empty params!", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("execQuery");
        try {
            JSONObject js = JSON.parseObject(param);
            JSONObject hiHealthDataQuery = js.getJSONObject("hiHealthDataQuery");
            if (null == hiHealthDataQuery) {

                notifyFail(202, "the query param is empty", jsCallback);
                return;
            }
            // The query is built before the branch, so an invalid query throws before any store
            // call is chosen.
            HiHealthDataQuery query_obj = getQueryFromJson(hiHealthDataQuery);
            // with isDetail the detailed result is also written to a buffer
            boolean isDetail = hiHealthDataQuery.getBooleanValue("isDetail");
            // timeout is read from the outer object, not from hiHealthDataQuery. getIntValue makes
            // it 0 when absent, and the value goes to the store unchanged.
            int timeout = js.getIntValue("timeout");
            QuickAppContext context = this.getWrapperContext();
            // isDetail selects the store overload that takes an output stream. getBooleanValue
            // makes a missing flag false, so the overload without a stream is the default.
            if(isDetail)
            {
                // Each call gets a fresh in-memory stream to collect the detailed output; it is
                // final so the callback can read it when the reply arrives.
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                HiHealthDataStore.execQuery(context, query_obj, timeout, outputStream, new ResultCallback() {

                    @Override
                    public void onResult(int resultCode, Object resultDesc) {
                        Log.i(TAG, "execQuery onResult: " + resultCode);
                        Map<String, Object> resultData = new HashMap<String, Object>();
                        resultData.put("resultCode", resultCode);
                        // resultDesc is converted with JSON.toJSON, so an SDK object reaches JS as
                        // a JSON structure instead of as the raw object.
                        resultData.put("resultDesc", JSON.toJSON(resultDesc));
                        try {
                            // The bytes collected so far are decoded as UTF-8 into the buffer
                            // field. UTF-8 is a charset that every Java platform must support, so
                            // the catch branch below does not run in practice.
                            resultData.put("buffer", outputStream.toString("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            notifyFail(200, "encode exception in execQuery", jsCallback);
                            return;
                        }
                        Result.Payload result = Result.builder().success(resultData);
                        jsCallback.invoke(result);

                    }

                    @Override
                    public void onError(int resultCode, Object resultDesc) {
                        ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                    }
                });
            }else {
                // Without isDetail only resultCode and the converted resultDesc are returned, with
                // no buffer field.
                HiHealthDataStore.execQuery(context, query_obj, timeout, new ResultCallback() {

                    @Override
                    public void onResult(int resultCode, Object resultDesc) {
                        Log.i(TAG, "execQuery onResult: " + resultCode);
                        Map<String, Object> resultData = new HashMap<String, Object>();
                        resultData.put("resultCode", resultCode);
                        resultData.put("resultDesc", JSON.toJSON(resultDesc));
                        Result.Payload result = Result.builder().success(resultData);
                        jsCallback.invoke(result);

                    }

                    @Override
                    public void onError(int resultCode, Object resultDesc) {
                        ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                    }
                });
            }
        } catch (JSONException e) {
            Result.Payload r = Result.builder().fail("execQuery JSONException!", 200);
            jsCallback.invoke(r);
        }catch (IllegalArgumentException e){
            Result.Payload r = Result.builder().fail(e.getMessage(), 202);
            jsCallback.invoke(r);
        }catch (Exception e){
            Result.Payload r = Result.builder().fail("Exception", 200);
            jsCallback.invoke(r);
        }
    }

    /**
     * API of write and read data in some format
     * @param param param
     * @param jsCallback void onResult(int resultCode, Object resultDesc);
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void writeToWearable(String param, final JSCallback jsCallback){
        // Sends a byte buffer to the wearable. inputType, inputDescription and a non-empty buffer
        // are all required, otherwise the call fails with 202. Only JSONException is caught here
        // and mapped to 200; this method does not convert other exceptions into a failure payload.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"writeToWearable params is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }

        try
        {
            reportUsage("writeToWearable");
            JSONObject jsonObject = JSON.parseObject(param);
            String inputState = jsonObject.getString("inputType");
            String inputDescription = jsonObject.getString("inputDescription");
            // buffer is read through fastjson getBytes. A zero-length result is rejected in the
            // same way as a missing one.
            byte[] buffer  = jsonObject.getBytes("buffer");
            if(inputState == null || inputDescription == null || buffer == null || buffer.length <= 0)
            {
                notifyFail(202, "writeToWearable invalid param", jsCallback);
                return;
            }
            // The bytes are wrapped in an in-memory input stream, so the store reads them as a
            // stream.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            HiHealthDataStore.writeToWearable(this.getWrapperContext(), inputState, inputDescription, inputStream, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "writeToWearable onResult: " + resultCode);
                    if (jsCallback != null) {
                        Map<String, Object> resultData = new HashMap<String, Object>();
                        resultData.put("resultCode", resultCode);
                        resultData.put("resultDesc", resultDesc);
                        Result.Payload r = Result.builder().success(resultData);
                        jsCallback.invoke(r);
                    }
                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
           notifyFail(200, "json exception in writeToWearable", jsCallback);
        }
    }

    /**
     * read data from the wearable device
     * @param param param
     * @param jsCallback void onResult(int resultCode, Object resultDesc);
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void readFromWearable(String param, final JSCallback jsCallback){
        // Reads data from the wearable into an in-memory stream. The description comes from the
        // fileDescription key, not inputDescription as in writeToWearable, and both it and
        // inputType must be present or the call fails with 202. A JSONException also maps to 202.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"readFromWearable params is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        try {
            reportUsage("readFromWearable");
            JSONObject jsonObject = JSON.parseObject(param);
            String inputState = jsonObject.getString("inputType");
            String inputDescription = jsonObject.getString("fileDescription");

            if(inputState == null || inputDescription == null)
            {
                notifyFail(202, "readFromWearable invalid param", jsCallback);
                return;
            }
            // Created once for this call and shared by every reply the callback receives, so the
            // bytes build up in it across replies.
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            HiHealthDataStore.readFromWearable(this.getWrapperContext(), inputState,
                    inputDescription, outputStream, new ResultCallback() {

                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "readFromWearable, onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    try {
                        // Each reply decodes all the bytes collected so far as UTF-8 into buffer
                        // and is sent with invokeAndKeepAlive, so the same jsCallback can receive
                        // later replies.
                        resultData.put("buffer", outputStream.toString("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        notifyFail(200, "encode exception in readFromWearable", jsCallback);
                        return;
                    }
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invokeAndKeepAlive(r);
                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            notifyFail(202, "readFromWearable invalidParam", jsCallback);
        }
    }


    /**
     * request read and write authorization for the given data types
     * @param param param
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void requestAuthorization(String param, final JSCallback jsCallback){
        // Requests access to two lists of data-type ints. userAllowTypesToWrite and
        // userAllowTypesToRead must both be present, but one of them may be empty. For example,
        // write [] with read [1,2] gives writeTypes {} and readTypes {1,2}, while two empty lists
        // fail with 202. Only JSONException is caught around the whole block and mapped to 200.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"requestAuthorization param is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("requestAuthorization");
        try {
            JSONObject jsonParam = JSON.parseObject(param);
            JSONArray userAllowTypesToWrite = jsonParam.getJSONArray("userAllowTypesToWrite");
            if(userAllowTypesToWrite == null)
            {
                notifyFail(202, "userAllowTypesToWrite is null!", jsCallback);
                return;
            }
            JSONArray userAllowTypesToRead = jsonParam.getJSONArray("userAllowTypesToRead");
            if(userAllowTypesToRead == null)
            {
                notifyFail(202, "userAllowTypesToRead is null!", jsCallback);
                return;
            }
            if(userAllowTypesToWrite.size() == 0 && userAllowTypesToRead.size() == 0)
            {
                notifyFail(202, "params can not be empty at same time", jsCallback);
                return;
            }
            // The int arrays are sized from the JSON arrays so that each index maps one to one;
            // getIntValue turns a null element into 0 instead of failing.
            int[] writeTypes = new int[userAllowTypesToWrite.size()];
            int[] readTypes = new int[userAllowTypesToRead.size()];
            for(int index = 0; index < userAllowTypesToWrite.size(); ++index)
            {
                // A NumberFormatException while reading an element stops the call with 202 before
                // any request is made.
                try{
                    int writeType = userAllowTypesToWrite.getIntValue(index);
                    writeTypes[index] = writeType;
                }catch (NumberFormatException e){
                    notifyFail(202, "userAllowTypesToWrite must be Integer Array", jsCallback);
                    return;
                }
            }

            for(int index = 0; index < userAllowTypesToRead.size(); ++index)
            {
                try{
                    int readType = userAllowTypesToRead.getIntValue(index);
                    readTypes[index] = readType;
                }catch (NumberFormatException e){
                    notifyFail(202, "userAllowTypesToRead must be Integer Array", jsCallback);
                    return;
                }

            }

            // Both arrays go to HiHealthAuth in one request together with the shared wrapped
            // context; the reply is relayed as a success payload when jsCallback is non-null.
            HiHealthAuth
                    .requestAuthorization(
                            this.getWrapperContext(),
                            writeTypes,
                            readTypes, new IAuthorizationListener() {
                        @Override
                        public void onResult(int resultCode, Object resultDesc) {
                            Log.i(TAG, "requestAuthorization onResult: " + resultCode);
                            if (jsCallback != null) {
                                Map<String, Object> resultData = new HashMap<String, Object>();
                                resultData.put("resultCode", resultCode);
                                resultData.put("resultDesc", resultDesc);
                                Result.Payload r = Result.builder().success(resultData);
                                jsCallback.invoke(r);
                            }
                        }

                        @Override
                        public void onError(int resultCode, Object resultDesc) {
                            // Authorization errors are handed, together with this listener, to
                            // AuthorizationResultDispatcher.dispatchResult instead of
                            // ResultCallbackUtil.
                            AuthorizationResultDispatcher.dispatchResult(this, resultCode, resultDesc);
                        }
                    });
        } catch (JSONException e) {
            notifyFail(200, "requestAuthorization JSONException!", jsCallback);
        }
    }

    /**
     * query the authorization status of a data type
     * @param param param
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void getDataAuthStatus(String param, final JSCallback jsCallback) {
        // Looks up the authorization status of one data type, given as writeType. A missing
        // writeType fails with 202. JSONException and any other exception both map to 200, each
        // with its own message.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"getDataAuthStatus param is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("getDataAuthStatus");
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            Integer writeType = jsonObject.getInteger("writeType");

            if(writeType == null)
            {
                notifyFail(202, "getDataAuthStatus fail, writeType null", jsCallback);

                return;
            }

            // The boxed writeType is unboxed for the SDK call, which is why the null check above
            // must come first.
            HiHealthAuth.getDataAuthStatus(this.getWrapperContext(), writeType, new IAuthorizationListener() {
                @Override
                public void onResult(int resultCode, Object resultDesc) {
                    Log.i(TAG, "getDataAuthStatus onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }

                @Override
                public void onError(int resultCode, Object resultDesc) {
                    // Errors use the same AuthorizationResultDispatcher hand-off as
                    // requestAuthorization.
                    AuthorizationResultDispatcher.dispatchResult(this, resultCode, resultDesc);
                }
            });
        } catch (JSONException e) {
            notifyFail(200, "getDataAuthStatus JSONException!", jsCallback);
        } catch (Exception e){
            notifyFail(200, "getDataAuthStatus exception occur", jsCallback);
        }
    }

    /**
     * push a message to the wearable device
     * @param param param
     * @param jsCallback void onResult(int resultCode, Object resultDesc);
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void pushMsgToWearable(String param, final JSCallback jsCallback){
        // Pushes a text message to the wearable. inputType and message are both required,
        // otherwise the call fails with 202, and a malformed param fails with 202 from its own
        // parse try. The context is fetched and usage reported only after every check has passed.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        if(TextUtils.isEmpty(param))
        {
            notifyFail(202,"pushMsgToWearable param is null", jsCallback);
            return;
        }
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(param);
        } catch (JSONException e) {
            notifyFail(202, "pushMsgToWearable invalid param", jsCallback);
            return;
        }
        // Only null is rejected for these two values, so empty strings are forwarded.
        String inputType = jsonObject.getString("inputType");
        String reMindDetail = jsonObject.getString("message");

        if(inputType == null || reMindDetail == null)
        {
            notifyFail(202, "pushMsgToWearable has empty params.", jsCallback);
            return;
        }

        QuickAppContext context = this.getWrapperContext();


        reportUsage("pushMsgToWearable");

        // reMindDetail holds the value of the message key and is passed to the store as the detail
        // argument.
        HiHealthDataStore.pushMsgToWearable(context, inputType, reMindDetail, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "pushMsgToWearable onResult: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }
            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * start test heart rate
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void startReadingHeartRate(final JSCallback jsCallback) {
        // Starts a live heart-rate stream. onResult is ignored here, and only onChange reaches JS:
        // each change is sent with invokeAndKeepAlive and carries resultCode and resultDesc, so
        // one jsCallback receives the whole stream.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("startReadingHeartRate");

        // A new listener is created for every call, so each start has its own path back to its own
        // jsCallback.
        HiHealthDataStore.startReadingHeartRate(context, new HiRealTimeListener() {

            @Override
            public void onResult(int resultCode) {
            }

            @Override
            public void onChange(int resultCode, String resultDesc) {
                Log.i(TAG, "startReadingHeartRate onChange: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invokeAndKeepAlive(r);
                }
            }

            // onStopped and onFailed are handed, with this listener, to
            // HiRealTimeDispatcher.dispatchResult and dispatchChange respectively. Every
            // HiRealTimeListener in this file pairs them the same way.
            @Override
            public void onStopped(int resultCode) {
                HiRealTimeDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onFailed(int resultCode, String resultDesc) {
                HiRealTimeDispatcher.dispatchChange(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * stop test heart rate
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void stopReadingHeartRate(final JSCallback jsCallback) {
        // Stops the heart-rate stream through a new listener. Only its onResult is forwarded, with
        // resultCode alone and no resultDesc, through a single invoke; onChange does nothing.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("stopReadingHeartRate");

        // The stop request gets a listener of its own, separate from the one passed to
        // startReadingHeartRate, so its reply goes to the stop call's jsCallback.
        HiHealthDataStore.stopReadingHeartRate(context, new HiRealTimeListener() {

            @Override
            public void onResult(int resultCode) {
                Log.i(TAG, "stopReadingHeartingRate onResult: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }
            }

            @Override
            public void onChange(int resultCode, String resultDesc) {

            }

            @Override
            public void onStopped(int resultCode) {
                HiRealTimeDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onFailed(int resultCode, String resultDesc) {
                HiRealTimeDispatcher.dispatchChange(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * start reading RRI data in real time
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void startReadingRri(final JSCallback jsCallback){
        // Same listener shape as startReadingHeartRate but using the RRI start call; changes
        // stream to JS through invokeAndKeepAlive, and onResult is ignored.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("startReadingRri");


        // onChange forwards each value as resultCode plus resultDesc; the stop and failure events
        // use the HiRealTimeDispatcher hand-off.
        HiHealthDataStore.startReadingRri(context, new HiRealTimeListener() {
            @Override
            public void onResult(int resultCode) {
            }

            @Override
            public void onChange(int resultCode, String resultDesc) {
                Log.i(TAG, "startReadingRri onChange: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invokeAndKeepAlive(r);
                }
            }

            @Override
            public void onStopped(int resultCode) {
                HiRealTimeDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onFailed(int resultCode, String resultDesc) {
                HiRealTimeDispatcher.dispatchChange(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * stop Reading Rri
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void stopReadingRri(final JSCallback jsCallback){
        // RRI counterpart of stopReadingHeartRate: the reply carries only resultCode and is sent
        // once with invoke.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("stopReadingRri");

        HiHealthDataStore.stopReadingRri(context, new HiRealTimeListener() {
            @Override
            public void onResult(int resultCode) {

                if(null != jsCallback) {
                    Log.i(TAG, "stopReadingRri onResult: " + resultCode);
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }
            }

            @Override
            public void onChange(int resultCode, String resultDesc) {

            }

            @Override
            public void onStopped(int resultCode) {
                HiRealTimeDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onFailed(int resultCode, String resultDesc) {
                HiRealTimeDispatcher.dispatchChange(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * start reading atrial data
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void startReadingAtrial(final JSCallback jsCallback){
        // Uses a plain ResultCallback instead of a real-time listener, but sends every onResult
        // reply with invokeAndKeepAlive, so repeated replies reach the same jsCallback.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("startReadingAtrial");

        HiHealthDataStore.startReadingAtrial(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "startReadingAtrial onResult: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invokeAndKeepAlive(r);
                }
            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * stop reading atrial data
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void stopReadingAtrial(final JSCallback jsCallback){
        // Ends the atrial reading. Its reply is sent with invoke and includes resultDesc, unlike
        // the heart-rate and RRI stop calls.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("stopReadingAtrial");

        HiHealthDataStore.stopReadingAtrial(context, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Object resultDesc) {
                Log.i(TAG, "stopReadingAtrial onResult: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    resultData.put("resultCode", resultCode);
                    resultData.put("resultDesc", resultDesc);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invoke(r);
                }
            }

            @Override
            public void onError(int resultCode, Object resultDesc) {
                ResultCallbackUtil.safeOnResult(this, resultCode, resultDesc);
            }
        });
    }

    /**
     * real time running details
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void startRealTimeSportData(final JSCallback jsCallback){
        // Registers for live sport data. onResult is ignored, and each onDataChanged becomes a
        // payload of sportState, holding the callback's code, and bundle, a JSONObject copy of
        // every Bundle entry. For example, a Bundle with a single entry k=1200 gives {sportState:
        // code, bundle: {k: 1200}}.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("startRealTimeSportData");

        HiHealthDataStore.registerSportData(context, new HiSportDataCallback() {

            @Override
            public void onResult(int resultCode) {

            }

            @Override
            public void onDataChanged(int resultCode, Bundle bundle) {
                Log.i(TAG, "startRealTimeSportData onChange: " + resultCode);
                if (jsCallback != null) {
                    Map<String, Object> resultData = new HashMap<String, Object>();
                    JSONObject jsonResult = new JSONObject();
                    // Each key is copied with the value Bundle.get returns for it; nothing here
                    // converts the value's type.
                    for(String key : bundle.keySet())
                    {
                        jsonResult.put(key, bundle.get(key));
                    }
                    resultData.put("sportState", resultCode);
                    resultData.put("bundle", jsonResult);
                    Result.Payload r = Result.builder().success(resultData);
                    jsCallback.invokeAndKeepAlive(r);
                }
            }

            // onFinished and onSummary are handed, with this callback, to
            // HiSportDataDispatcher.dispatchResult and dispatchDataChanged, so this method does
            // not send summaries to JS.
            @Override
            public void onFinished(int resultCode) {
                HiSportDataDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onSummary(int sportState, Bundle bundle) {
                HiSportDataDispatcher.dispatchDataChanged(this, sportState, bundle);
            }
        });
    }

    /**
     * stop real time running details
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false, target = "service.hihealth", targetType = TargetType.MODULE)
    public void stopRealTimeSportData(final JSCallback jsCallback){
        // Unregisters through unregisterSportData with a new HiSportDataCallback. Only its
        // onResult reaches JS, as a single invoke carrying resultCode alone.
        if(!isInit){
            notifyFail(200,"you must call init function first", jsCallback);
            return;
        }
        QuickAppContext context = this.getWrapperContext();
        String packageName = ((FastSDKInstance) (mQASDKInstance)).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            // notify error info when the rpk is not in the whitelist
            notifyFail(206, "rpk not in the whiteList", jsCallback);
            return;
        }
        reportUsage("stopRealTimeSportData");

        HiHealthDataStore.unregisterSportData(context, new HiSportDataCallback() {

            @Override
            public void onResult(int resultCode) {
                Log.i(TAG, "stopRealTimeSportData onResult: " + resultCode);
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("resultCode", resultCode);
                Result.Payload r = Result.builder().success(resultData);
                jsCallback.invoke(r);
            }

            @Override
            public void onDataChanged(int sportState, Bundle bundle) {

            }

            // onFinished and onSummary use the same HiSportDataDispatcher hand-off as
            // startRealTimeSportData.
            @Override
            public void onFinished(int resultCode) {
                HiSportDataDispatcher.dispatchResult(this, resultCode);
            }

            @Override
            public void onSummary(int sportState, Bundle bundle) {
                HiSportDataDispatcher.dispatchDataChanged(this, sportState, bundle);
            }
        });
    }

}
