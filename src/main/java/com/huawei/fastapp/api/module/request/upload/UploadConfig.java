package com.huawei.fastapp.api.module.request.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * upload config
 */
public class UploadConfig {
    /**
     * file upload url
     */
    public String url;

    /**
     * file upload method
     */
    public String method;

    /**
     * file upload reqest header
     */
    public JSONObject header;

    /**
     * file upload json data
     */
    public JSONArray data;

    /**
     * file upload file data
     */
    public JSONArray files;

    /**
     * callback receiving the upload result
     */
    public JSCallback callback;

    /**
     * file upload timeout
     */
    public long timeout;

    /**
     * file upload setting client
     */
    public OkHttpClient client;

    /**
     * UploadModule takes its mQASDKInstance from here and fails the upload with code 200 when it
     * is null.
     */
    public QASDKInstance instance;

    /**
     * config build
     */
    public static class Builder2 {
        /**
         * the client may be set for uploadtasks.
         */
        public final OkHttpClient client;

        /**
         * the instance binded with the UploadModule.
         */
        public final QASDKInstance instance;

        /**
         * file upload url
         */
        public String url = null;

        /**
         * upload method
         */
        public String method = "POST";

        /**
         * upload header
         */
        public JSONObject header = new JSONObject();

        /**
         * upload json data
         */
        public JSONArray data = new JSONArray();

        /**
         * upload file data
         */
        public JSONArray files = new JSONArray();

        /**
         * upload callback
         */
        public JSCallback callback = null;

        /**
         * upload timeout
         */
        public long timeout = 10000L;

        /**
         * Client and instance are fixed here. Every other field starts from a default: POST, empty
         * header, data and files, no callback, and a 10000 ms timeout.
         */
        public Builder2(QASDKInstance instance, OkHttpClient client) {
            this.instance = instance;
            this.client = client;
        }

        /**
         * JSCallback(callback)
         *
         * @param callback
         *            the callback function after upload file
         * @return upload config
         */
        public Builder2 callback(JSCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * upload file data
         *
         * @param files
         *            the upload files
         * @return upload config
         */
        public Builder2 files(JSONArray files) {
            // Stores the reference as given, so later changes to the array show up in the built
            // config.
            this.files = files;
            return this;
        }

        /**
         * upload json data
         *
         * @param data
         *            the upload json data
         * @return upload config
         */
        public Builder2 data(JSONArray data) {
            this.data = data;
            return this;
        }

        /**
         * upload header
         *
         * @param header
         *            the upload request header
         * @return upload config
         */
        public Builder2 header(JSONObject header) {
            this.header = header;
            return this;
        }

        /**
         * upload http method
         *
         * @param method
         *            the http request method
         * @return upload config
         */
        public Builder2 method(String method) {
            // A null or empty method keeps the current value, POST by default. Otherwise the
            // method is upper-cased with Locale.US, so "post" becomes "POST" whatever the device
            // locale; a Turkish locale, for instance, would otherwise turn "i" into a dotted
            // capital.
            if (!TextUtils.isEmpty(method)) {
                this.method = method.toUpperCase(Locale.US);
            }
            return this;
        }

        /**
         * The timeout time of uploadFile
         *
         * @param timeout
         *            the timeout value fro upload
         * @return upload config
         */
        public Builder2 timeout(long timeout) {
            // No range check here. UploadFactoryModule.getTimeout already replaces values of 200
            // or less with 10000 before calling this.
            this.timeout = timeout;
            return this;
        }

        /**
         * upload url
         *
         * @param url
         *            upload url
         * @return upload config
         */
        public Builder2 url(String url) {
            this.url = url;
            return this;
        }

        /**
         * done upload config build
         *
         * @return upload config
         */
        public UploadConfig build() {
            // Copies field values one by one. The header object and the data and files arrays are
            // shared with the builder, not duplicated.
            UploadConfig config = new UploadConfig();
            config.instance = this.instance;
            config.client = this.client;
            config.url = this.url;
            config.method = this.method;
            config.header = this.header;
            config.data = this.data;
            config.files = this.files;
            config.callback = this.callback;
            config.timeout = this.timeout;
            return config;
        }
    }
}
