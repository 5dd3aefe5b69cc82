/*
 * Collects request parameters in two forms: plain key/value pairs rendered as a query string, and
 * JSON fields merged into a common parameter object. The constructor seeds that object with device
 * and SDK fields. setMethod nests it under "param" beside a "serverid" method name.
 * buildEncryptedBody then serializes and encrypts the whole body, so JSON parameters are meant to
 * be added to the same builder before the body is built.
 */
package com.baidu.platform.util;

import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.common.Logger;
import com.baidu.mapcom.util.common.MessageUtil;
import com.baidu.mapcomplatform.comapi.util.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParamBuilder{
    /**
     * Created lazily by the first addParam; LinkedHashMap keeps insertion order for toUrlString.
     */
    protected Map<String,String> params;
    
    /**
     * Holds the seeded device/SDK fields plus every addJsonParam value; setMethod places this same
     * object in the body.
     */
    JSONObject commonParams = new JSONObject();
    
    JSONObject requestBody = new JSONObject();
    
    /**
     * 添加普通参数
     */
    public BaseParamBuilder addParam(String key,String value){
        if(params == null){
            params = new LinkedHashMap<String,String>();
        }
        params.put(key, value);
        return this;
    }
    
    /**
     * Returns null when no plain parameter was added; otherwise joins pairs in insertion order,
     * e.g. a=1 then b=2 gives "a=1&b=2".
     */
    public String toUrlString(){
        if(params == null||params.isEmpty()){
            return null;
        }
        String urlstr = new String();
        int i = 0;
        for(String key:params.keySet()){
            if(i == 0){
                urlstr = urlstr+key+"="+params.get(key);
            }else{
                urlstr = urlstr+"&"+key+"="+params.get(key);
            }
            i++;
        }
        Logger.logD("urlstr", urlstr);
        return urlstr;
    }
    
    /**
     * A failing put is only printed, so the builder can be left with part of the common fields.
     */
    public BaseParamBuilder(){
        try{
            commonParams.put("oem","acme");
            commonParams.put("mb", android.os.Build.PRODUCT);
            commonParams.put("os","android"+android.os.Build.VERSION.RELEASE);
            commonParams.put("cuid", DeviceInfo.getCuid());
            commonParams.put("sdkVer", "3.2.1");
            commonParams.put("mpk", SDKInitializer.getMpk());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Produces {"serverid":{"method":...},"param":commonParams}; calling it again replaces both
     * entries.
     */
    public void setMethod(String method){
        try{
            JSONObject serverid = new JSONObject();
            serverid.put("method", method);
            requestBody.put("serverid", serverid);
            requestBody.put("param", commonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加Json参数
     */
    public BaseParamBuilder addJsonParam(String key,Object value){
        try{
            if(commonParams == null){
                commonParams = new JSONObject();
            }
            commonParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    
    /**
     * Returns null if encryption throws; the body is serialized twice, once for logging and once
     * for the returned value.
     */
    public String buildEncryptedBody(){
        if(requestBody == null){
            return null;
        }
        try{
            Logger.logD("BaseParamBuilder", " body string : " + requestBody.toString());
            Logger.logD("BaseParamBuilder", "加密："+MessageUtil.encrypt(requestBody.toString()) );

           return MessageUtil.encrypt(requestBody.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BaseParamBuilder addStringParam(String key, String value) {
        return addParam(key, value);
    }

    /**
     * Stores the query type as the plain parameter "qt".
     */
    public BaseParamBuilder setQueryType(String queryType) {
        return addParam("qt", queryType);
    }

    public BaseParamBuilder addJsonParams(String key, Object value) {
        return addJsonParam(key, value);
    }

    /** The method request's JSON body, or null when no method was set. */
    public String getBodyString() {
        return requestBody == null || requestBody.length() == 0 ? null : requestBody.toString();
    }
}
