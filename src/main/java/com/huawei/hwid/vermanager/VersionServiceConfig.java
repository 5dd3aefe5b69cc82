package com.huawei.hwid.vermanager;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hwid.core.util.StringUtil;

/**
 * 版本类
 */
public abstract class VersionServiceConfig {
    /**
     * Fields start as empty strings, not null, so reads before assignment give empty text.
     */
    String serverUrl = "";
    String loginUrl = "";
    String appName = "";
    String packageName = "";
    String downloadUrl = "";
    String versionCode = "";

    /**
     * 获取restClient
     *
     * @param context 上下文
     *
     * @param url url
     *
     */
    public abstract RestClient createRestClient(Context context, String url, int readTimout, int writeTimout);

    /**
     * 获取serverUrl
     */
    public abstract String getServerUrl();

    /**
     * 获取服务名
     *
     * @param context 上下文
     *
     */
    public abstract String getServiceName(Context context);

    /**
     * 获取url
     *
     * @param context 上下文
     *
     * @param type 类型
     *
     */
    public abstract String getUrl(Context context, int type);

    /**
     * 获取url
     *
     * @param context 上下文
     *
     * @param type 类型
     *
     */
    public abstract String getUrlForVersion(Context context, int type);

    /**
     * path
     *
     * @param context 上下文
     *
     * @param type 类型
     *
     */
    public abstract String getPath(Context context, int type);

    /**
     * 获取url，并将其中的{0}替换为类型（类型不在1到999之间时替换为空串）
     *
     * @param context 上下文
     *
     * @param type 类型
     *
     */
    public String formatUrl(Context context, int type) {
        // The same type both selects the URL and fills its placeholder.
        String url = com.huawei.hwid.config.UrlConfigManager.getInstance().getUrl(context, type);
        // Braces are escaped because an unescaped brace is a regex quantifier.
        String regex = "\\{0\\}";
        String replacement = "";
        // Only 1 to 999 is filled in: type 42 gives "42", while 0, negatives or 1000 leave the
        // placeholder replaced by nothing.
        if (type < 1 || type > 999) {
        } else {
            replacement = String.valueOf(type);
        }
        return StringUtil.replaceAll(url, new String[]{regex, replacement});
    }
}
