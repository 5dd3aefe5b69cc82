package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.util.SafeString;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * url utils
 *
 */
public final class UrlUtils {
    public static final String TAG = "UrlUtils";

    public static final String CHANNEL_NO_KEY = "channelNo";

    /**
     * Appends the channel number to the url as a query parameter.
     *
     * @param url  url
     * @param type channel no
     * @return url
     */
    public static String appendChannelNo(@NonNull String url, @NonNull String type) {
        // An empty url yields "" and not null.
        if (TextUtils.isEmpty(url)) {
            AppLogger.e(TAG, "can not find any url.");
            return "";
        }
        if (TextUtils.isEmpty(type)) {
            AppLogger.warn(TAG, "channelNo is missing!");
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // The parameter is always joined with "&", so url is expected to carry a query already.
        builder.append("&").append(CHANNEL_NO_KEY).append("=").append(type);
        url = builder.toString();

        return url;
    }

    /**
     * 替换 url 头中的域名。例如 input(http://a.example/image.png, http://new.example) -> http://new.example/image.png
     * @param url 原始完整 Url
     * @param baseUrl 替换后的 Url
     * @return 替换域名后的完整 Url
     */
    public static String replaceHost(final String url, final String baseUrl) {
        URL Url;
        URL base;
        String path;

        try {
            Url = new URL(url);
            path = Url.getPath();
            base = new URL(baseUrl);
        } catch (MalformedURLException e) {
            // If either string is malformed, the original url is returned unchanged.
            return url;
        }

        StringBuilder builder = new StringBuilder("");

        // copy the protocol information from base
        builder.append(base.getProtocol());
        builder.append("://");

        // copy the host from base
        builder.append(base.getHost());

        // getPort is -1 when base names no port, and then no port is written.
        int port = base.getPort();
        if (port > -1) {
            builder.append(':');
            builder.append(port);
        }

        builder.append(path);
        if (Url.getQuery() != null) {
            builder.append('?').append(Url.getQuery());
        }
        if (Url.getRef() != null) {
            builder.append('#').append(Url.getRef());
        }

        return builder.toString();
    }

    /**
     * Returns the file extension of the url, ignoring query and fragment.
     *
     * @param url url
     * @return extension including the dot, or null
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }
        int index;
        index = url.indexOf("?");
        // A '?' or '#' at position 0 is not cut. Example: "p/a.tar.gz?x#y" gives ".gz".
        if (index > 0) {
            url = SafeString.substring(url, 0, index);
        }
        index = url.indexOf("#");
        if (index > 0) {
            url = SafeString.substring(url, 0, index);
        }
        // The last dot is searched across the whole remaining string, not only the last path
        // segment.
        index = url.lastIndexOf(".");
        if (index >= 0) {
            return SafeString.substring(url, index);
        } else {
            return null;
        }
    }

    /**
     * Returns the file name of the url, i.e. the part after the last slash.
     *
     * @param url url
     * @return file name
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String fileName = "";
        int index;
        int index1;
        index = url.lastIndexOf("/");
        index1 = url.lastIndexOf("?");
        if (index >= 0) {
            fileName = SafeString.substring(url, index + 1);
            if (index1 >= 0) {
                //截取？前面的字符串作为文件名
                fileName = SafeString.substring(url, index + 1, index1);
            }
        }

        return fileName;
    }

    /**
     * Status codes.
     */
    public interface StatusCodes {
        int STATUS_IDLE = 0;

        int STATUS_ACTIVE = 1;

        int STATUS_DONE = 100;

        int STATUS_FAILED = -1;
    }
}
