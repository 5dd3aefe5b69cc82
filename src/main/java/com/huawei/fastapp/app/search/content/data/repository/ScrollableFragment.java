package com.huawei.fastapp.app.search.content.data.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.huawei.fastapp.ContentSearchParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form that ContentSearchService posts to the store (the name is the one its caller uses): the list of search
 * requests and the client's version, sign, package and version code. The fields are those of the app search's
 * SearchFormRequest (method quickApp.search, searchReq as one JSON array, sign, clientPackage, version), plus the
 * version code.
 */
public class ScrollableFragment {
    private static final String DEFAULT_METHOD = "quickApp.search";

    private final List<ContentSearchParams> requests;

    private final String clientVersion;

    private final String sign;

    private final String packageName;

    private final String versionCode;

    private ScrollableFragment(Builder builder) {
        this.requests = builder.requests;
        this.clientVersion = builder.clientVersion;
        this.sign = builder.sign;
        this.packageName = builder.packageName;
        this.versionCode = builder.versionCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The form's fields, not yet URL-encoded.
     */
    @NonNull
    public Map<String, String> toParamMap(@NonNull Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("method", DEFAULT_METHOD);
        params.put("searchReq", new GsonBuilder().create().toJson(requests));
        params.put("sign", sign);
        params.put("clientPackage", packageName);
        params.put("version", clientVersion);
        params.put("versionCode", versionCode);
        return params;
    }

    public static final class Builder {
        private List<ContentSearchParams> requests;

        private String clientVersion;

        private String sign;

        private String packageName;

        private String versionCode;

        private Builder() {
        }

        public Builder setRequests(List<ContentSearchParams> requests) {
            this.requests = requests;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ScrollableFragment build() {
            return new ScrollableFragment(this);
        }
    }
}
