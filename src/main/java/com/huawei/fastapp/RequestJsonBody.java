package com.huawei.fastapp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body built either as a JSON object or as key=value pairs joined by '&'.
 *
 */
public class RequestJsonBody extends LabelProvider {
    public static final String TAG = "RequestJsonBody";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    public String body;

    /**
     * RequestJsonBody
     *
     * @param build build
     */
    public RequestJsonBody(Builder build) {
        // In form mode, a builder with no accepted params leaves body null.
        if (build.getMode() == 1) {
            if (TextUtils.isEmpty(build.getStringBuilder())) {
                return;
            }
            // drop the trailing '&'
            body = build.getStringBuilder().substring(0, build.getStringBuilder().length() - 1);
        } else {
            // Any mode other than 1, including the default 0, serializes the JSON object.
            body = build.getJson().toString();
        }
    }

    @Override
    public String getLabel() {
        return CONTENT_TYPE;
    }

    public String getJsonString() {
        return body;
    }

    public static final class Builder {
        /**
         * Builds the body as key=value pairs instead of JSON.
         */
        public static final int MODE_FORM = 1;
        /**
         * Only the int constructor creates sb, so a builder made with the no-arg constructor has a
         * null sb.
         */
        public JSONObject json = new JSONObject();
        public StringBuilder sb;
        public int mode;

        /**
         * Creates a builder for a JSON body.
         */
        public Builder() {
        }

        /**
         * Builder
         *
         * @param mode mode
         */
        public Builder(int mode) {
            sb = new StringBuilder("");
            this.mode = mode;
        }

        private int getMode() {
            return mode;
        }

        private StringBuilder getStringBuilder() {
            return sb;
        }

        private JSONObject getJson() {
            return json;
        }

        /**
         * addParam
         *
         * @param key key
         * @param value value
         *
         * @return Builder the object of Builder
         */
        public Builder addParam(String key, String value) {
            // A null or empty key or value is skipped silently, without any log.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            try {
                if (mode == MODE_FORM) {
                    // A repeated key is appended again here, while the JSON branch below replaces
                    // the earlier value.
                    sb.append(key).append("=").append(value).append("&");
                } else {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                Logger2.info(TAG, "add: failed");
            }
            return this;
        }

        /**
         * build
         *
         * @return RequestJsonBody
         */
        public RequestJsonBody build() {
            return new RequestJsonBody(this);
        }

        /**
         * buildWithJson
         *
         * @param jsonObject jsonObject
         *
         * @return RequestJsonBody
         */
        public RequestJsonBody buildWithJson(JSONObject jsonObject) {
            // Replaces the builder's JSON object; in form mode it is ignored and the body still
            // comes from sb.
            this.json = jsonObject;
            return new RequestJsonBody(this);
        }

        /**
         * setJson
         *
         * @param json json
         *
         * @return Builder
         */
        public Builder setJson(JSONObject json) {
            this.json = json;
            return this;
        }
    }
}
