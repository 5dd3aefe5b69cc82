package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务返回数据的基类Bean，派生的子类数据Bean继承此类.
 */
public class ResponseBean extends JsonBean {
    /**
     * 请求错误原因
     */
    public enum ErrorCause {
        /**
         * 没有错误
         */
        NORMAL,
        /**
         * 端侧没网络
         */
        NO_NETWORK,
        /**
         * JSON 解析错误
         */
        JSON_ERROR,
        /**
         * 参数错误
         */
        PARAM_ERROR,
        /**
         * 服务器返回数据是空
         */
        EMPTY_RESDATA,
        /**
         * IO异常错误
         */
        IO_EXCEPTION,
        /**
         * 端侧连接异常
         */
        CONNECT_EXCEPTION,
        /**
         * 其它未知的异常
         */
        UNKNOWN_EXCEPTION,
        /**
         * 服务器升级
         */
        SERVER_UPGRADES,
        /**
         * 未同意协议
         */
        NOT_AGREE_PROTOCOL,
        /**
         * 站点限制
         */
        ZONE_NOT_SUPPORT,
        /**
         * 空key
         */
        NSPKEY_EMPTY,
        /**
         * 无效key
         */
        NSPKEY_INVALID,
        /**
         * key异常
         */
        NSPKEY_EXECPTION,
        /**
         * 服务器流控
         */
        SERVER_FLOW_CONTROL,
    }

    // 没有网络或网络异常
    /** Constant <code>NETWORK_ERROR=3</code>. */
    public static final int NETWORK_ERROR = 3;

    /** Constant <code>TIMEOUT=2</code>. */
    public static final int TIMEOUT = 2;

    /** Constant <code>OK=0</code>. */
    public static final int OK = 0;

    /** Constant <code>ERROR=1</code>. */
    public static final int ERROR = 1;
    /** 服务器要求延迟重试 */
    public static final int SERVER_DELAY_RETRY = 503;
    /** 404 File not found*/
    public static final int NOT_FOUND = 404;
    /** 未同意产品协议*/
    public static final int NOT_AGREE_PROTOCOL_ERROR = -403;
    /** 站点升级*/
    public static final int SERVER_UPGRADES_ERROR = 537;
    /** 不支持本地区错误码*/
    public static final int SERVICE_ZONE_NOT_SUPPORT_ERROR = -405;
    /** 静默拦截. */
    public static final int SILENT_INTERCEPTION = 7;

    /** Constant <code>PARSE_ERROR=4</code>. */
    public static final int PARSE_ERROR = 4;

    /** PROTO_PARSE_ERROR **/
    public static final int PROTO_PARSE_ERROR = 20001;
    /** PROTO_TRANSFER_ERROR **/
    public static final int PROTO_TRANSFER_ERROR = 20002;

    /** Constant <code>REQ_PARAM_ERROR=5</code>. */
    public static final int REQ_PARAM_ERROR = 5;

    /**
     * 读取缓存的错误
     */
    public static final int READ_CACHE_ERROR = 6;

    /**
     * 服务器返回成功码.
     */
    public static final int RTN_CODE_OK = 0;

    /**
     * 返回数据的类型，来自网络，缓存，合并.
     */
    public enum ResponseDataType {

        /**
         * 此结果来自缓存.
         */
        FROM_CACHE,

        /**
         * 此结果参考了缓存.
         */
        REF_CACHE,

        /**
         * 此结果更新缓存数据.
         */
        UPDATE_CACHE,

        /**
         * 此结果来自网络.
         */
        FROM_NETWORK
    }

    /**
     * 返回类型，默认值是来自网络.
     *
     **/
    private ResponseDataType responseType = ResponseDataType.FROM_NETWORK;

    /**
     * 返回码.
     *
     **/
    private int responseCode = ERROR;

    /**
     * 返回码的描述.
     **/
    private String rtnDesc_;

    /**
     * 接口返回的返回码.
     **/
    private int rtnCode_ = RTN_CODE_OK;

    /**
     * 调用服务端的次数
     */
    private int callStoreTimes;

    /**
     * 请求总时长
     **/
    private long requestTotalTime;
    /**
     * Holds the raw response body as set by the caller.
     */
    private String originalData;

    private Map<String, String> metricsMap;

    /**
     * Created lazily by the first setTag.
     */
    private Map<String, Object> tagMap;

    /**
     * dns失败类型
     **/
    private int dnsFailType = 0;

    /**
     * dns可达标记
     *
     **/
    private boolean dnsReachable = true;

    /**
     * 服务返回的http状态码，默认为-1
     */
    private int httpStatusCode = -1;

    /**
     * 请求错误原因
     */
    private ErrorCause errCause = ErrorCause.NORMAL;

    /**
     * 判断返回码和接口返回码是否都为0
     *
     * @return true : success，false : failure
     */
    public boolean isResponseSucc() {
        // Both the local responseCode and the server rtnCode_ must be zero. responseCode starts at
        // ERROR, so a bean that was never parsed or marked OK counts as failed, even though
        // rtnCode_ starts at OK.
        return (rtnCode_ == RTN_CODE_OK) && responseCode == 0;
    }

    /**
     * 获取HTTP响应状态码
     *
     * @return 默认-1
     */
    public int getHttpStatusCode() {
        // -1 means no HTTP status has been recorded.
        return httpStatusCode;
    }

    /**
     * 设置HTTP响应状态码
     *
     * @param httpStatusCode HTTP状态码
     */
    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public static void setHttpStatusCode(ResponseBean bean, int httpStatusCode) {
        bean.setHttpStatusCode(httpStatusCode);
    }

    /**
     * getErrCause
     *
     * @return ErrorCause
     */
    public ErrorCause getErrCause() {
        return errCause;
    }

    /**
     * setErrCause
     *
     * @param cause 错误原因
     */
    public void setErrCause(ErrorCause cause) {
        this.errCause = cause;
    }

    public static void setErrCause(ResponseBean bean, ErrorCause cause) {
        bean.setErrCause(cause);
    }

    /**
     * parse
     *
     * @param header response header
     * @param content response content
     * @return JsonBean
     * @throws Exception exception
     */
    public ResponseBean parse(String header, String content) throws Exception {
        // Invalid JSON throws here, before responseCode changes. The fields of this bean are
        // filled in place, and the same instance is returned.
        JSONObject jsonObj = new JSONObject(content);
        ResponseBean rb = this;
        rb.fromJson(jsonObj);
        // Reached only after fromJson returns, so a failure in fromJson leaves the previous code,
        // ERROR by default, unchanged.
        rb.setResponseCode(OK);
        return this;
    }

    /**
     * Getter方法. 调用服务端的次数.
     *
     * @return int
     */
    public int getCallStoreTimes() {
        return callStoreTimes;
    }

    /**
     * Setter方法. 调用服务端的次数.
     *
     * @param callStoreTimes int
     */
    public void setCallStoreTimes(int callStoreTimes) {
        this.callStoreTimes = callStoreTimes;
    }
    /**
     * Getter方法. 服务返回的结果属性：来自网络，或缓存.
     *
     * @return ResponseDataType
     */
    public static ResponseDataType getResponseType(ResponseBean bean) {
        return bean.getResponseType();
    }

    public ResponseDataType getResponseType() {
        return responseType;
    }

    /**
     * Setter方法 服务返回的结果属性：来自网络，或缓存.
     *
     * @param responseType ResponseDataType
     */
    public static void setResponseType(ResponseBean bean, ResponseDataType responseType) {
        bean.setResponseType(responseType);
    }

    public void setResponseType(ResponseDataType responseType) {
        this.responseType = responseType;
    }

    /**
     * Getter方法 返回码.
     *
     * @return int
     */
    public static int getResponseCode(ResponseBean bean) {
        return bean.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Setter方法. 返回码.
     *
     * @param responseCode int
     */
    public static void setResponseCode(ResponseBean bean, int responseCode) {
        bean.setResponseCode(responseCode);
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * 获取日志安全的数据
     *
     * @param bean ResponseBean
     * @return String
     */
    public static String getSafeData(ResponseBean bean) {
        return bean.getSafeData();
    }

    /**
     * Getter方法. 返回码的描述.
     *
     * @return Returns the rtnDesc_.
     */
    public String getRtnDesc_() {
        return rtnDesc_;
    }

    /**
     * Setter方法. 返回码的描述.
     *
     * @param rtnDesc_ The rtnDesc to set.
     */
    public void setRtnDesc_(String rtnDesc_) {
        this.rtnDesc_ = rtnDesc_;
    }

    /**
     * Getter方法. 接口返回的返回码.
     *
     * @return Returns the rtnCode_.
     */
    public int getRtnCode_() {
        return rtnCode_;
    }

    public static int getRtnCode_(ResponseBean bean) {
        return bean.getRtnCode_();
    }

    /**
     * Setter方法. 接口返回的返回码.
     *
     * @param rtnCode_ The rtnCode to set.
     */
    public void setRtnCode_(int rtnCode_) {
        this.rtnCode_ = rtnCode_;
    }

    /**
     * 对象转化为字符串.
     *
     * @return String
     */
    @Override
    public String toString() {
        // rtnDesc_, originalData, tags and metrics are left out of this text.
        return new StringBuilder(64)
                .append("ResponseBean{")
                .append("responseType=").append(this.responseType)
                .append(", responseCode=").append(this.responseCode)
                .append(", rtnCode_=").append(this.rtnCode_)
                .append(", dnsFailType=").append(this.dnsFailType)
                .append(", dnsReachable=").append(this.dnsReachable)
                .append(", errCause=").append(this.errCause)
                .append('}').toString();
    }

    /**
     * 获取服务器请求耗时
     *
     * @return requestTotalTime
     */
    public long getRequestTotalTime() {
        return requestTotalTime;
    }

    /**
     * 设置服务器请求耗时
     *
     * @param requestTotalTime 耗时
     */
    public void setRequestTotalTime(long requestTotalTime) {
        this.requestTotalTime = requestTotalTime;
    }

    /**
     * 获取服务器原始返回
     *
     * @return originalData
     */
    public String getOriginalData() {
        return originalData;
    }

    /**
     * 设置服务器原始返回
     *
     * @param originalData Body数据
     */
    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    /**
     * 获取dns失败类型
     *
     * @return int 默认0
     */
    public int getDnsFailType() {
        return dnsFailType;
    }

    /**
     * 设置dns失败类型
     *
     * @param dnsFailType int
     */
    public void setDnsFailType(int dnsFailType) {
        this.dnsFailType = dnsFailType;
    }

    /**
     * 获取是否域名可用
     *
     * @return boolean
     */
    public boolean isDnsReachable() {
        return dnsReachable;
    }

    /**
     * 设置域名是否可用
     *
     * @param reachable boolean
     */
    public void setDnsReachable(boolean reachable) {
        this.dnsReachable = reachable;
    }

    /**
     * setTag
     *
     * @param key key
     * @param obj any object
     */
    public void setTag(String key, Object obj) {
        // A second put with the same key replaces the earlier value.
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        tagMap.put(key, obj);
    }

    /**
     * getTag
     *
     * @param key key
     * @return Object
     */
    public Object getTag(String key) {
        // Returns null both when no tag was ever set and when the key is absent.
        if (tagMap == null) {
            return null;
        }
        return tagMap.get(key);
    }

    /**
     * 获取Metrics数据
     *
     * @return Map<String, String>
     */
    public Map<String, String> getMetricsMap() {
        // null until setMetricsMap is called. The setter stores the passed map itself.
        return metricsMap;
    }

    /**
     * 设置metrics数据
     *
     * @param metricsMap Map
     */
    public void setMetricsMap(Map<String, String> metricsMap) {
        this.metricsMap = metricsMap;
    }

}
