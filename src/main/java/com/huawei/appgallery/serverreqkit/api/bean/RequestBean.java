/*
 * Builds the HTTP request body and request URL for a server call from the fields of this bean and
 * its subclasses, read by reflection. genBody picks one of three paths. Harmony requests reshape
 * the output of toJson in genHarmonyBody. The JSON content type sends toJson as it is. Every other
 * case goes through genFormBody, which writes sorted key=value pairs. The form path first collects
 * parameter fields, then merges in fields of the add and common bean classes registered with
 * ModifyRequestBeanRegister, then calls initModifyRequestBean to create the instances those merged
 * fields are read from, so getValue depends on that call having run first. With isToLog set,
 * onSetValue is skipped and privacy or non-printable values are replaced by masks.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSON;
import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.annotiation.IgnoreParams;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyParam;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyType;
import com.huawei.appgallery.serverreqkit.api.listener.IResponseProcessor;
import com.huawei.fastapp.ReflectUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求的基类Bean，派生的子类数据Bean继承此类.
 */
public class RequestBean extends JsonBean {

    private static final String TAG = "RequestBean";

    /**
     * Keys of the Harmony JSON body whose values genHarmonyBody converts to other JSON types
     * before sending.
     */
    private static final String HARMONY_AUTHORIZATION_KEY = "authorization";

    private static final String HARMONY_NET_KEY = "net";

    private static final String HARMONY_TS_KEY = "ts";

    private static final String HARMONY_DEVICEIDTYPE_KEY = "deviceIdType";

    private static final String HARMONY_INFO = "harmonyInfo";
    /**
     * 静默策略状态
     */
    public interface SilencePolicyStatus {

        /**
         * 默认
         */
        int DEFAULT = -1;

        /**
         * 非静默策略
         */
        int POLICY_STATUS_NOT_SILENCE = 0;

        /**
         * 静默策略
         */
        int POLICY_STATUS_SILENCE = 1;
    }

    /**
     * 请求的数据来源：网络，或缓存.
     */
    public enum RequestDataType {

        /**
         * 缓存优先.
         */
        REQUEST_CACHE_FIRST,

        /**
         * 只取缓存数据.
         */
        REQUEST_CACHE,

        /**
         * 网络优先.
         */
        REQUEST_NETWORK,

        /**
         * 请求网络，参考缓存.
         */
        REQUEST_NETWORK_REF_CACHE,

        /**
         * 参考缓存.
         */
        REQUEST_REF_CACHE
    }

    /**
     * 发送的数据内容类型: 是文件？是URI字符串？是form数据？是JSON？.
     */
    public enum ContentType {

        /**
         * 发送文件数据参数.
         */
        FILE,

        /**
         * URI参数.
         */
        URI,

        /**
         * form数据参数.
         */
        FORM,

        /**
         * 以JSON串的形式提交业务数据
         */
        JSON
    }

    /**
     * 加载类型
     */
    public @interface LoadType {

        /**
         * 默认的加载方式
         */
        int DEFAULT = 0;

        /**
         * 预加载
         */
        int PRELOAD = 1;
    }

    /**
     * 请求的接口方法名.
     */
    @IgnoreParams
    private String method_;

    /**
     * API版本号.
     */
    @IgnoreParams
    private String ver_ = "1.1";

    /**
     * 请求返回数据的策略.
     **/
    private RequestDataType requestType = RequestDataType.REQUEST_NETWORK;

    /**
     * 缓存的过期时间.
     **/
    private int cacheExpiredTime = 0;

    /**
     * 请求的参数编码类型: 是文件？是URI？是form数据？是JSON？
     */
    private ContentType reqContentType = ContentType.URI;

    /**
     * 携带的文件资源的ID
     */
    private String file;

    /**
     * 携带的文件资源map
     */
    private Map<String, String> fileMap;
    /**
     * 区分不同服务器的关键字
     */
    public String targetServer = "server.store";
    /**
     * 文件参数的名称
     */
    private String fileParamName;

    /**
     * 加载类型
     */
    @LoadType
    private int loadType;

    /**
     * 是否忽略静默策略，默认不忽略
     */
    private boolean isIgnoreSilence;

    /**
     * 静默策略状态
     */
    private int silencePolicyStatus = SilencePolicyStatus.DEFAULT;

    /**
     * 本次请求的路由策略.
     */
    private RouteStrategy routeStrategy = RouteStrategy.defaultStrategy();

    /**
     * 请求的 id.
     */
    private String requestId;

    /**
     * 服务器标识.
     */
    private String host;

    /**
     * 外部的请求返回数据的处理接口.
     */
    private IResponseProcessor iResponseProcessor;

    /**
     * Add request bean.
     */
    private RequestBean addRequestBean;

    /**
     * Common request bean.
     */
    private RequestBean commonRequestBean;

    /**
     * resIgnoreFileds.
     */
    private List<String> resIgnoreFileds;

    /**
     * Constant <code>END_FLAG="_"</code>.
     */
    protected static final String END_FLAG = "_";

    /**
     * 缓存ID.
     */
    private String cacheID;

    /**
     * 是否使用"Content-Type: application/json"方式发送数据
     */
    private boolean isUseContentTypeApplicationJson;

    /**
     * sessionID，日志中作为隐私数据处理.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String sessionID;

    /**
     * 商店接口名称.
     */
    private String storeApi;

    /**
     * 是否为鸿蒙请求
     */
    private boolean isHarmonyRequest;

    /**
     * targetServer value that makes getReqUrl append the clientApi path instead of storeApi; it
     * equals the default of targetServer.
     */
    private static final String STORE_SERVER = "server.store";

    /**
     * 预加载策略
     */
    private PreloadStrategy preloadStrategy;

    /**
     * Second targetServer value that getReqUrl treats the same way as STORE_SERVER.
     */
    private static final String UG_SERVER = "server.uc";

    /**
     * Free-form marker object. Its name has no trailing underscore and it carries no
     * NetworkTransmission annotation, so getParam and getApplicationJsonParam never collect it as
     * a form parameter.
     */
    private Object tag;

    /**
     * 对象转化为字符串
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints only method_, ver_, requestType and cacheExpiredTime, so file, session and other
        // request data stay out of this text.
        return new StringBuilder(64)
                .append("RequestBean [method_=").append(method_)
                .append(", ver_=").append(ver_)
                .append(", requestType=").append(requestType)
                .append(", cacheExpiredTime=").append(String.valueOf(cacheExpiredTime))
                .append("]")
                .toString();
    }

    /**
     * 构建HTTP请求的BODY体.
     *
     * @param isToLog 标识是否用于日志输出
     * @return BODY体
     * @throws IllegalAccessException 反射失败
     * @throws IllegalArgumentException 反射失败
     */
    public static String genBody(RequestBean bean, boolean isToLog)
            throws IllegalAccessException, IllegalArgumentException {
        // Static form of genBody that delegates to the instance method on the given bean.
        return bean.genBody(isToLog);
    }

    /**
     * The Harmony check comes before the content-type check, so a Harmony request is sent as
     * reshaped JSON whatever reqContentType holds. The form path is used for the URI, FORM and
     * FILE content types.
     */
    public String genBody(boolean isToLog) throws IllegalAccessException, IllegalArgumentException {
        if (!isToLog) {
            // The onSetValue hook runs only when a real body is being built, so producing log text
            // does not run subclass value setup a second time.
            onSetValue();
        }
        if (isHarmonyRequest) {
            // For logging, the text comes from getSafeData instead of the reshaped JSON.
            return isToLog ? getSafeData() : genHarmonyBody(toJson());
        } else if (getReqContentType() == ContentType.JSON) {
            return isToLog ? getSafeData() : toJson();
        } else {
            // isToLog is passed on here, so the form path masks values itself through getValue.
            return genFormBody(isToLog);
        }
    }

    /**
     * Starts from an empty object so that something is still returned when parsing fails. On any
     * exception the object is returned as it stood at that moment, and the error is only logged.
     */
    private String genHarmonyBody(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = JSON.parseObject(json);
            // The nested harmonyInfo object is re-encoded as a string value. For example,
            // {"harmonyInfo":{"a":1}} becomes {"harmonyInfo":"{\"a\":1}"}.
            String harmonyInfo = ((JSONObject) jsonObject.get(HARMONY_INFO)).toJSONString();
            jsonObject.put(HARMONY_INFO, harmonyInfo);
            ServerReqKitLog.LOG.d(TAG, "HarmonyRequest" + harmonyInfo);
            // net arrives as a string and is sent as an int, for example "2" becomes 2. A missing
            // or non-string value throws, and the catch below handles it.
            jsonObject.put(HARMONY_NET_KEY, Integer.parseInt((String) jsonObject.get(HARMONY_NET_KEY)));
            // ts is converted from a string to a long in the same way as net.
            jsonObject.put(HARMONY_TS_KEY, Long.parseLong((String) jsonObject.get(HARMONY_TS_KEY)));
            // deviceIdType is forced to a string. A missing key gives the text "null" through
            // String.valueOf.
            jsonObject.put(HARMONY_DEVICEIDTYPE_KEY, String.valueOf(jsonObject.get(HARMONY_DEVICEIDTYPE_KEY)));
            // authorization holds serialized JSON. It is parsed into an AccountReqBodyBean so it
            // is sent as a nested object. A null or empty value is left untouched.
            String auth = (String) jsonObject.get(HARMONY_AUTHORIZATION_KEY);
            if (!TextUtils.isEmpty(auth)) {
                jsonObject.put(HARMONY_AUTHORIZATION_KEY, JSON.parseObject(auth, AccountReqBodyBean.class));
            }
        } catch (Exception e) {
            ServerReqKitLog.LOG.e(TAG, "HarmonyRequest genBody Exception:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Produces URL-encoded pairs joined by '&' in sorted key order. For example, fields a_=1 and
     * b_=2 give "a=1&b=2".
     */
    public String genFormBody(boolean isToLog) throws IllegalAccessException, IllegalArgumentException {
        // 组成body字符串.
        Map<String, Field> mapParmeter;
        // The application/json flag switches to the collector that also leaves out fields marked
        // IgnoreParams, such as method_ and ver_.
        if (isUseContentTypeApplicationJson) {
            mapParmeter = getApplicationJsonParam();
        } else {
            mapParmeter = getParam();
        }
        String[] keys = new String[mapParmeter.size()];
        mapParmeter.keySet().toArray(keys);
        // Sorting by String natural order makes the body independent of HashMap iteration order.
        // For example, "ver" comes after "method".
        Arrays.sort(keys);

        StringBuilder bodyBuilder = new StringBuilder();
        // This must run before the loop. getValue reads ADD and COMMON fields from the instances
        // created here, and fresh instances are created on every call.
        initModifyRequestBean();
        for (int i = 0; i < keys.length; ++i) {
            String strValue = getValue(mapParmeter.get(keys[i]), isToLog);
            // A null value leaves out the key as well, so unset fields do not appear as "key=".
            if (strValue != null) {
                StringBuilder appendKey = bodyBuilder.append(keys[i]).append("=");
                // Only the value is encoded. Keys are written as the field names produce them.
                strValue = StringUtils.encode(strValue);
                appendKey.append(strValue).append("&");
            }
        }
        // Removes the '&' left by the last pair. For example, "a=1&b=2&" becomes "a=1&b=2". If no
        // value was written, the result is an empty string.
        int curPos = bodyBuilder.length();
        if (curPos > 0) {
            --curPos;
            char lastChar = bodyBuilder.charAt(curPos);
            if (lastChar == '&') {
                bodyBuilder.deleteCharAt(curPos);
            }
        }
        return bodyBuilder.toString();
    }

    /**
     * 获取请求参数值.
     *
     * @param targetField Field
     * @param isToLog Whether output to log
     * @return String
     */
    public String getValue(Field targetField, boolean isToLog) {// NOSONAR
        // Reads the field from the object it belongs to, then turns the value into its body text
        // or log text. A null return tells genFormBody to skip the key.
        Object value = null;
        // The accessible flag is saved here and restored in finally, so the change lasts only for
        // this read.
        boolean isAccessible = targetField.isAccessible();
        try {
            targetField.setAccessible(true);
            // Fields marked ADD are read from the add bean and fields marked COMMON from the
            // common bean, provided those instances exist. Every other field is read from this
            // bean.
            if (null != addRequestBean && getFieldModifyType(targetField) == ModifyType.ADD) {
                value = targetField.get(addRequestBean);
            } else if (null != commonRequestBean && getFieldModifyType(targetField) == ModifyType.COMMON) {
                value = targetField.get(commonRequestBean);
            } else {
                value = targetField.get(this);
            }
        } catch (IllegalAccessException e) {
            // After a failed read, value stays null, so the method returns null and the parameter
            // is left out of the body.
            ServerReqKitLog.LOG.e(TAG, "IllegalAccessException:" + targetField.getName());
        } finally {
            targetField.setAccessible(isAccessible);
        }
        // A nested JsonBean is sent as its JSON text. When logging, the text is the filtered JSON,
        // or a mask.
        if (value instanceof JsonBean) {
            StringBuilder buf = new StringBuilder();

            if (isToLog) {
                return toFilterJson(targetField, (JsonBean) value, buf);
            } else {
                return toNormalJson(targetField, (JsonBean) value, buf);
            }
        } else if (value != null) {
            if (isToLog) {
                // Privacy fields are logged as "****" and non-printable fields as "*". The real
                // value is returned only when not logging or when the field may be printed.
                if (JsonBean.isFieldPrivacy(targetField)) {
                    value = "****";
                } else if (!JsonBean.isFieldCanPrint(targetField)) {
                    value = "*";
                }
            }
            return String.valueOf(value);
        }

        return null;
    }

    /**
     * Returns the paramType of the first ModifyParam annotation declared on the field, or NONE
     * when the field has no such annotation.
     */
    private ModifyType getFieldModifyType(Field field) {
        Annotation[] annotations = field.getDeclaredAnnotations();
        if (annotations == null || annotations.length < 1) {
            return ModifyType.NONE;
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof ModifyParam) {
                ModifyParam modifyParam = (ModifyParam) annotation;
                return modifyParam.paramType();
            }
        }
        return ModifyType.NONE;
    }

    /**
     * 构建敏感字段使用掩码掩盖的业务对象json格式数据
     *
     * @param field 字段
     * @param fieldObj json业务对象
     * @param buf 缓存
     * @return 敏感字段掩盖的json数据
     */
    @Nullable
    private String toFilterJson(Field field, JsonBean fieldObj, StringBuilder buf) {
        // The masks are checked before serialization, so a privacy or non-printable nested object
        // is never turned into JSON for the log.
        if (JsonBean.isFieldPrivacy(field)) {
            return "****";
        } else if (!JsonBean.isFieldCanPrint(field)) {
            return "*";
        }
        try {
            fieldObj.toFilterJson(buf);
            return buf.toString();
        } catch (IllegalAccessException e) {
            // A serialization failure is logged, and null is returned so the key is dropped.
            ServerReqKitLog.LOG.e(TAG, "toFilterJson failed:" + field.getName());
        }
        return null;
    }

    /**
     * 构建业务对象json格式数据
     *
     * @param field 字段
     * @param fieldObj json业务对象
     * @param buf 缓存
     * @return json数据
     */
    @Nullable
    private String toNormalJson(Field field, JsonBean fieldObj, StringBuilder buf) {
        // Fills the caller's buffer with the unfiltered JSON of the nested bean. A failure returns
        // null, which drops the key.
        try {
            fieldObj.toJson(buf);
            return buf.toString();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "toJson failed:" + field.getName());
        }
        return null;
    }

    /**
     * Getter方法. 获取添加的业务bean
     *
     * @param clsz Class<T>
     * @return T
     */
    public <T> T getAddRequestBean(Class<T> clsz) {
        // Returns the add bean only when its runtime class is the requested type or a subclass of
        // it. Otherwise, or before genFormBody has created the bean, it returns null.
        if (addRequestBean != null && clsz.isAssignableFrom(addRequestBean.getClass())) {
            T bean = (T) addRequestBean;
            return bean;
        }
        return null;
    }

    /**
     * Getter方法. 获取common业务bean
     *
     * @param clsz Class<T>
     * @return T
     */
    public <T> T getCommonRequestBean(Class<T> clsz) {
        // Same type check as getAddRequestBean, applied to the common bean.
        if (commonRequestBean != null && clsz.isAssignableFrom(commonRequestBean.getClass())) {
            T bean = (T) commonRequestBean;
            return bean;
        }
        return null;
    }

    /**
     * Getter方法. 获取任意类型（Object）的标记.
     *
     * @return Object
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Setter方法. 设置任意类型（Object）的标记.
     *
     * @param tag Object值
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Getter方法. 获取接口方法名.
     *
     * @return String
     */
    public static String getMethod_(RequestBean bean) {
        return bean.getMethod_();
    }

    public String getMethod_() {
        return method_;
    }

    /**
     * Setter方法. 设置缓存的过期时间.
     *
     * @param cacheExpiredTime int值
     */
    public void setCacheExpiredTime(int cacheExpiredTime) {
        this.cacheExpiredTime = cacheExpiredTime;
    }

    /**
     * Getter方法. 缓存的过期时间.
     *
     * @return int
     */
    public static int getCacheExpiredTime(RequestBean bean) {
        return bean.getCacheExpiredTime();
    }

    public int getCacheExpiredTime() {
        return cacheExpiredTime;
    }

    /**
     * 获取要发送的文件ID
     *
     * @return String
     */
    public static String getFile(RequestBean bean) {
        return bean.getFile();
    }

    public String getFile() {
        return file;
    }

    /**
     * 设置要发送的文件ID
     *
     * @param file String
     **/
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * 获取要发送的文件Map
     *
     * @return Map<String, String>
     */
    public Map<String, String> getFileMap() {
        return fileMap;
    }

    /**
     * 设置附带的文件Map
     *
     * @param fileMap 文件Map
     */
    public void setFileMap(Map<String, String> fileMap) {
        this.fileMap = fileMap;
    }

    /**
     * Getter方法. 缓存ID.
     *
     **/
    public static String getCacheID(RequestBean bean) {
        return bean.getCacheID();
    }

    public String getCacheID() {
        return cacheID;
    }

    /**
     * Setter方法.
     *
     * @param cacheID 缓存Key
     */
    public void setCacheID(String cacheID) {
        this.cacheID = cacheID;
    }

    /**
     * Setter方法. 文件参数的名称.
     *
     * @param fileParamName 文件参数名
     */
    public void setFileParamName(String fileParamName) {
        this.fileParamName = fileParamName;
    }

    /**
     * Getter方法. 返回文件参数的名称.
     *
     * @return String
     */
    public static String getFileParamName(RequestBean bean) {
        return bean.getFileParamName();
    }

    public String getFileParamName() {
        return fileParamName;
    }

    /**
     * Setter方法.
     *
     * @param requestId The requestId to set.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Setter方法.
     *
     * @param host The host to set.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Setter方法.
     *
     * @param method_ The method_ to set.
     */
    public void setMethod_(String method_) {
        this.method_ = method_;
    }

    /**
     * Setter方法.
     *
     * @param ver_ The ver_ to set.
     */
    public void setVer_(String ver_) {
        this.ver_ = ver_;
    }

    /**
     * Getter方法.
     *
     * @return Returns the ver_.
     */
    public String getVer_() {
        return ver_;
    }

    /**
     * Setter方法.
     *
     * @param reqContentType The reqContentType to set.
     */
    public void setReqContentType(ContentType reqContentType) {
        this.reqContentType = reqContentType;
    }

    /**
     * 获取请求的参数编码类型: 是文件？是URI？是form数据？是JSON？
     */
    public static ContentType getReqContentType(RequestBean bean) {
        return bean.getReqContentType();
    }

    public ContentType getReqContentType() {
        return reqContentType;
    }

    /**
     * Setter方法.
     *
     * @param responseProcessor The responseProcessor to set.
     */
    public void setResponseProcessor(IResponseProcessor responseProcessor) {
        this.iResponseProcessor = responseProcessor;
    }

    /**
     * Getter方法.
     *
     * @return Returns the responseProcessor.
     */
    public IResponseProcessor getResponseProcessor() {
        return iResponseProcessor;
    }

    /**
     * 返回请求的数据来源类型（网络，缓存）.
     *
     **/
    public static RequestDataType getRequestType(RequestBean bean) {
        return bean.getRequestType();
    }

    public RequestDataType getRequestType() {
        return requestType;
    }

    /**
     * Empty hook that genBody calls before building a real body. Subclasses can override it to
     * fill parameter fields at the last moment.
     */
    public void onSetValue() {
        // nothing
    }

    /**
     * 获取请求Url
     *
     * @return String
     **/
    public static String getReqUrl(RequestBean bean) {
        return bean.getReqUrl();
    }

    /**
     * Harmony URLs replace every "api/" in url with storeApi and add the method as a query
     * parameter. For example, url "x/api/", storeApi "s/" and method "m" give "x/s/?method=m".
     */
    public String getReqUrl() {
        if (isHarmonyRequest) {
            return url.replace("api/", storeApi) + "?method=" + getMethod_();
        }
        // For the store and uc servers the path depends on the JSON flag. For example, url "x/"
        // gives "x/clientApiV2" with the flag set and "x/clientApi" without it. Any other server
        // gets url plus storeApi.
        if (STORE_SERVER.equals(targetServer) || UG_SERVER.equals(targetServer)) {
            return url + (isUseContentTypeApplicationJson ? "clientApiV2" : "clientApi");
        }
        // 区分不同服务器后续请求
        return url + storeApi;
    }

    /**
     * 返回请求地址.
     *
     **/
    public String getUrl() {
        return url;
    }

    /**
     * 设置请求地址.
     *
     * @param url String
     **/
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 请求地址.
     **/
    private String url;

    /**
     * Getter方法. 返回请求路由策略.
     *
     * @return RouteStrategy
     */
    public RouteStrategy getRouteStrategy() {
        return routeStrategy;
    }

    /**
     * Setter方法. 设置请求路由策略.
     *
     * @param routeStrategy the routeStrategy to set
     */
    public void setRouteStrategy(RouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    /**
     * Setter方法.
     *
     * @param storeApi storeApi
     */
    public void setStoreApi(String storeApi) {
        this.storeApi = storeApi;
    }

    /**
     * 获取使用"Content-Type: application/json"方式发送数据
     */
    public boolean isUseContentTypeApplicationJson() {
        return isUseContentTypeApplicationJson;
    }

    /**
     * 设置使用"Content-Type: application/json"方式发送数据
     *
     * @param useContentTypeApplicationJson boolean
     */
    public void setUseContentTypeApplicationJson(boolean useContentTypeApplicationJson) {
        isUseContentTypeApplicationJson = useContentTypeApplicationJson;
    }

    /**
     * 是否需要运行在主线程任务队列的最前面
     *
     * @return boolean
     */
    public boolean needPostOnFrontOfMainHandler() {
        // Default is false. Subclasses can override it to return true.
        return false;
    }

    /**
     * 获取请求参数字段
     *
     * @return 参数名到字段的映射
     */
    private Map<String, Field> getParam() {
        // Collects parameter fields. A name ending in "_" is sent without that character, so
        // "method_" becomes "method". A field marked NetworkTransmission keeps its full name.
        // IgnoreParams is not checked here, so method_ and ver_ are included.
        Map<String, Field> result = new HashMap<>();
        Field[] fields = ReflectUtils.getCachedFields(getClass());
        for (Field f : fields) {
            // 用一可变数组记录所有请求参数字段
            String fieldName = f.getName();
            if (fieldName.endsWith(END_FLAG)) {
                String key = SafeString.substring(fieldName, 0, fieldName.length() - 1);
                result.put(key, f);
            } else if (f.isAnnotationPresent(NetworkTransmission.class)) {
                result.put(fieldName, f);
            }
        }

        // The add class is looked up by this bean's method name, while the common class is shared
        // by all requests.
        mergeFields(ModifyRequestBeanRegister.getAddRequestBean(getMethod_()),
                ModifyRequestBeanRegister.getCommonRequestBean(), result);
        return result;
    }

    /**
     * Same rules as getParam, except that any field marked IgnoreParams is skipped before the name
     * checks.
     */
    private Map<String, Field> getApplicationJsonParam() {
        Map<String, Field> result = new HashMap<>();
        Field[] fields = ReflectUtils.getCachedFields(getClass());
        for (Field f : fields) {
            // 用一可变数组记录所有请求参数字段
            String fieldName = f.getName();
            // 判断是否是不需要拼装的字段
            if (!f.isAnnotationPresent(IgnoreParams.class)) {
                if (fieldName.endsWith(END_FLAG)) {
                    String key = SafeString.substring(fieldName, 0, fieldName.length() - 1);
                    result.put(key, f);
                } else if (f.isAnnotationPresent(NetworkTransmission.class)) {
                    result.put(fieldName, f);
                }
            }
        }

        mergeFields(ModifyRequestBeanRegister.getAddRequestBean(getMethod_()),
                ModifyRequestBeanRegister.getCommonRequestBean(), result);
        return result;
    }

    /**
     * The add class fields are applied first and the common class fields after, so for the same
     * key the common field wins, and a REMOVE from either class deletes whatever entry is in the
     * map at that moment. Fields with ModifyType NONE are ignored, and fields that neither end in
     * "_" nor carry NetworkTransmission change nothing.
     */
    private void mergeFields(Class<? extends RequestBean> addBeanClass, Class<? extends RequestBean> commonBeanClass,
            Map<String, Field> fields) {
        List<Field> addFields = new ArrayList<>();
        if (addBeanClass != null) {
            Field[] addFieldArray = ReflectUtils.getCachedFields(addBeanClass);
            if (addFieldArray != null) {
                addFields.addAll(Arrays.asList(addFieldArray));
            }
        }
        if (commonBeanClass != null) {
            Field[] commonFieldArray = ReflectUtils.getCachedFields(commonBeanClass);
            if (commonFieldArray != null) {
                addFields.addAll(Arrays.asList(commonFieldArray));
            }
        }
        for (Field f : addFields) {
            // The accessible flag is set and left on. getValue later saves and restores the flag
            // around its own read.
            f.setAccessible(true);
            String fieldName = f.getName();
            ModifyType modifyType = getFieldModifyType(f);
            if (modifyType == ModifyType.NONE) {
                continue;
            }
            if (fieldName.endsWith(END_FLAG)) {
                String key = fieldName.substring(0, fieldName.length() - 1);
                if (modifyType == ModifyType.ADD || modifyType == ModifyType.COMMON) {
                    fields.put(key, f);
                } else if (modifyType == ModifyType.REMOVE) {
                    fields.remove(key);
                }
            } else if (f.isAnnotationPresent(NetworkTransmission.class)) {
                if (modifyType == ModifyType.ADD || modifyType == ModifyType.COMMON) {
                    fields.put(fieldName, f);
                } else if (modifyType == ModifyType.REMOVE) {
                    fields.remove(fieldName);
                }
            }
        }
    }

    /**
     * Recreates both modify beans for the current method. The add bean gets this request in
     * onPrepareRequest, which lets it copy values before getValue reads its fields.
     */
    private void initModifyRequestBean() {
        addRequestBean = ModifyRequestBeanRegister.createAddRequestBean(getMethod_());
        if (addRequestBean instanceof IModifyRequestBean) {
            ((IModifyRequestBean) addRequestBean).onPrepareRequest(this);
        }
        commonRequestBean = ModifyRequestBeanRegister.createCommonRequestBean();
    }

    /**
     * 获取被忽略静默策略的状态
     *
     * @return true 被忽略
     */
    public boolean isIgnoreSilence() {
        return isIgnoreSilence;
    }

    /**
     * 设置被忽略静默策略的状态
     *
     * @param ignoreSilence boolen
     */
    public void setIgnoreSilence(boolean ignoreSilence) {
        isIgnoreSilence = ignoreSilence;
    }

    /**
     * 获取被静默策略的状态
     *
     * @return true 启用静默策略
     */
    public boolean isSilencePolicy() {
        // True only for status 1. DEFAULT (-1) and 0 both give false, and isDefaultSilencePolicy
        // tells these two apart.
        return silencePolicyStatus == SilencePolicyStatus.POLICY_STATUS_SILENCE;
    }

    /**
     * 查询是否是默认静默策略状态
     *
     * @return true 默认值
     */
    public boolean isDefaultSilencePolicy() {
        return silencePolicyStatus == SilencePolicyStatus.DEFAULT;
    }

    /**
     * 设置静默策略的状态
     *
     * @param silencePolicyStatus 值
     */
    public void setSilencePolicy(boolean silencePolicyStatus) {
        // Takes a boolean, so it can set only 0 or 1. Once called, the status cannot return to
        // DEFAULT through this method.
        this.silencePolicyStatus = silencePolicyStatus ? SilencePolicyStatus.POLICY_STATUS_SILENCE
                : SilencePolicyStatus.POLICY_STATUS_NOT_SILENCE;
    }

    /**
     * 获取LoadType
     *
     * @return LoadType
     */
    public int getLoadType() {
        return loadType;
    }

    /**
     * 设置LoadType
     *
     * @param loadType int
     */
    public void setLoadType(@LoadType int loadType) {
        // Accepts the LoadType values DEFAULT (0) or PRELOAD (1). The field itself starts at 0.
        this.loadType = loadType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHost() {
        return host;
    }

    public String getStoreApi() {
        return storeApi;
    }

    public List<String> getResIgnoreFileds() {
        return resIgnoreFileds;
    }

    public void setResIgnoreFileds(List<String> resIgnoreFileds) {
        this.resIgnoreFileds = resIgnoreFileds;
    }

    /**
     * Setter方法. 设置请求的数据来源类型（网络，缓存）
     *
     * @param opType the requestType to set
     */
    public void setRequestType(RequestDataType opType) {
        this.requestType = opType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public PreloadStrategy getPreloadStrategy() {
        return preloadStrategy;
    }

    public void setPreloadStrategy(PreloadStrategy preloadStrategy) {
        this.preloadStrategy = preloadStrategy;
    }

    public void setHarmonyRequest(boolean harmonyRequest) {
        isHarmonyRequest = harmonyRequest;
    }

    public boolean isHarmonyRequest() {
        return isHarmonyRequest;
    }
}
