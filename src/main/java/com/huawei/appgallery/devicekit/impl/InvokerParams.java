/*
 * Holds the parameters for a deliver-country request and renders them as a URL-encoded form body
 * and a request URL. Callers fill the fields through Builder. They must then call setStoreUrl
 * before getRequestUrl or getStoreUrl can return anything other than an empty string. The method
 * name and API path are fixed values, and the timestamp is the creation time in milliseconds.
 */
package com.huawei.appgallery.devicekit.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IInvokerParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvokerParams implements IInvokerParams
{
    private static final String TAG = "InvokerParams";

    private String mDeliverCountry;

    private String mLocale;

    private String mMcc;

    private String mMnc;

    private String mStoreApi = "tlsApis";

    private String mMethod = "client.https.getDeliverCountry";

    private String mStoreUrl;

    private String mVersion;

    /**
     * The timestamp is captured when the object is created, so each instance carries one fixed
     * value no matter when the body is built.
     */
    private String mTs = String.valueOf(System.currentTimeMillis());

    public static class Builder
    {
        /**
         * Builder edits this single instance in place. build returns that same object, so repeated
         * builds return the same instance, and setters called after build still change it.
         */
        private InvokerParams params = new InvokerParams();

        public Builder()
        {
        }

        public IInvokerParams build()
        {
            return params;
        }

        public Builder setDeliverCountry(String deliverCountry)
        {
            params.mDeliverCountry = deliverCountry;
            return this;
        }

        public Builder setLocale(String locale)
        {
            params.mLocale = locale;
            return this;
        }

        public Builder setMcc(String mcc)
        {
            params.mMcc = mcc;
            return this;
        }

        public Builder setMnc(String mnc)
        {
            params.mMnc = mnc;
            return this;
        }

        public Builder setVersion(String version)
        {
            params.mVersion = version;
            return this;
        }
    }

    @Override
    public String getDeliverCountry()
    {
        return mDeliverCountry;
    }

    @Override
    public String getLocale()
    {
        return mLocale;
    }

    @Override
    public String getMcc()
    {
        return mMcc;
    }

    @Override
    public String getMethod()
    {
        return mMethod;
    }

    @Override
    public String getMnc()
    {
        return mMnc;
    }

    @Override
    public String getRequestBody()
    {
        // doURLEncode turns null fields into empty strings, so the body never contains the text
        // null. Fields are joined in a fixed order: method with timestamp, deliverCountry, locale
        // with mcc and mnc, then version.
        final StringBuffer sb = new StringBuffer();
        sb.append("method=").append(doURLEncode(mMethod)).append("").append(doURLEncode(mTs)).append("&");
        sb.append("deliverCountry=").append(doURLEncode(mDeliverCountry)).append("&");
        sb.append("locale=").append(doURLEncode(mLocale)).append("").append(doURLEncode(mMcc)).append("")
                .append(doURLEncode(mMnc)).append("&");
        sb.append("version=").append(doURLEncode(mVersion));
        return sb.toString();
    }

    @Override
    public String getRequestUrl()
    {
        if (TextUtils.isEmpty(mStoreUrl))
        {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }

        // Avoids a double slash: a base of x/ and a base of x both yield x/tlsApis.
        if (mStoreUrl.endsWith("/"))
        {
            return mStoreUrl + mStoreApi;
        }

        return mStoreUrl + "/" + mStoreApi;
    }

    @Override
    public String getStoreApi()
    {
        return mStoreApi;
    }

    @Override
    public String getStoreUrl()
    {
        if (TextUtils.isEmpty(mStoreUrl))
        {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        return mStoreUrl;
    }

    @Override
    public String getTs()
    {
        return mTs;
    }

    @Override
    public String getVersion()
    {
        return mVersion;
    }

    @Override
    public void setStoreUrl(String url)
    {
        // Rejects null or empty input, so once a URL is set, getRequestUrl can rely on a non-empty
        // base.
        if (TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("url must not be null or empty.");
        }

        mStoreUrl = url;
    }

    @NonNull
    private static String doURLEncode(String content)
    {
        if (content == null)
        {
            return "";
        }

        String result = "";
        try
        {
            // URLEncoder produces form encoding in which a space becomes +. Replacing + with %20
            // turns a b into a%20b. Any * or ~ left in the output is removed.
            result = URLEncoder.encode(content, "UTF-8").replace("+", "%20").replace("*", "").replace("~", "");
        }
        catch (UnsupportedEncodingException ex)
        {
            // On failure the empty result is returned, so that field's value drops out of the
            // body.
            DeviceKitLog.LOG.w(TAG, "Exception when URL-encoding the request data.");
        }
        return result;
    }
}
