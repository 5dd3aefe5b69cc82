/*
 * Holds one call to the fast app search service and turns it into the string map sent on the wire.
 * Instances come from the default constructor or, more usually, from the nested Builder. Both
 * start with the default method name and an empty item list; sign, client package and version stay
 * null unless set. toParams merges these fields with the shared parameters from
 * SearchContentHelper and writes the item list as one JSON string. Equality, hashing and toString
 * look only at method and searchReq.
 */
package com.huawei.fastapp.app.search.content.data.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.huawei.fastapp.app.search.content.core.SearchContentHelper;
import com.huawei.fastapp.app.search.content.data.model.SearchRequestItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Search request object.
 */
public class SearchFormRequest {
    private static final String DEFAULT_METHOD = "quickApp.search";
    private static final String METHOD_KEY = "method";
    private static final String SEARCH_REQ_KEY = "searchReq";
    private static final String SIGN_KEY = "sign";
    private static final String CLIENT_PACKAGE_KEY = "clientPackage";
    private static final String VERSION_KEY = "version";

    /**
     * fastapp search service method.
     */
    @SerializedName(METHOD_KEY)
    private String method;

    /**
     * Search request
     */
    @SerializedName(SEARCH_REQ_KEY)
    private List<SearchRequestItem> searchReq;

    @SerializedName(SIGN_KEY)
    private String sign;

    @SerializedName(CLIENT_PACKAGE_KEY)
    private String clientPackage;

    @SerializedName(VERSION_KEY)
    private String version;

    public SearchFormRequest() {
        this.method = DEFAULT_METHOD;
        this.searchReq = new LinkedList<>();
    }

    /**
     * Construction by builder
     *
     * @param builder builder
     */
    private SearchFormRequest(Builder builder) {
        this.method = builder.method;
        // The builder's list reference is stored as is, so later changes to the list passed to the
        // builder show up in this request.
        this.searchReq = builder.searchReq;
        this.sign = builder.sign;
        this.clientPackage = builder.clientPackage;
        this.version = builder.version;
    }

    /**
     * Returns a Builder instance to build SearchFormRequest object
     *
     * @return Builder object
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Convert the object to a Map
     *
     * @param context the context
     * @return map representation
     */
    @NonNull
    public Map<String, String> toParams(@NonNull Context context) {
        final Map<String, String> commonParams = SearchContentHelper.getCommonParams(context);
        // Builds the map with an anonymous HashMap subclass whose instance initializer runs the
        // puts. The size passed in is only an initial capacity hint.
        return new HashMap<String, String>(commonParams.size() + 2) {
            {
                put(METHOD_KEY, method);
                // The whole item list goes into one value as a JSON array string. For example, one
                // item becomes a one-element array.
                put(SEARCH_REQ_KEY, new GsonBuilder().create().toJson(searchReq));
                // Order matters: common params put here overwrite any earlier "method" or
                // "searchReq" entry with the same key. The three puts after this one overwrite any
                // common entry named sign, clientPackage or version.
                putAll(commonParams);
                // HashMap accepts null values, so a field the builder never set is stored as a
                // null entry rather than left out.
                put(SIGN_KEY, sign);
                put(CLIENT_PACKAGE_KEY, clientPackage);
                put(VERSION_KEY, version);
            }

            // The anonymous subclass inherits HashMap's Serializable, so it declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 7791177466758352874L;
        };
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<SearchRequestItem> getSearchReq() {
        return searchReq;
    }

    /**
     * Stores the caller's list by reference; a null list serializes as JSON null in toParams.
     */
    public void setSearchReq(List<SearchRequestItem> searchReq) {
        this.searchReq = searchReq;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses exact class match and compares only method and searchReq. Two requests
        // that differ only in sign, clientPackage or version are equal.
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else if (obj instanceof SearchFormRequest) {
            final SearchFormRequest that = (SearchFormRequest) obj;
            return Objects.equals(method, that.method) && Objects.equals(searchReq, that.searchReq);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(method, searchReq);
    }

    @Override
    public String toString() {
        return "SearchFormRequest{method='" + method + "', searchReq=" + searchReq + "}";
    }

    /**
     * The builder of SearchFormRequest.
     */
    public static final class Builder {
        private String method;
        private List<SearchRequestItem> searchReq;
        private String sign;
        private String clientPackage;
        private String version;

        /**
         * Same defaults as the public constructor, so a bare build() gives the default method and
         * an empty list.
         */
        private Builder() {
            this.method = DEFAULT_METHOD;
            this.searchReq = new LinkedList<>();
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder searchReq(List<SearchRequestItem> searchReq) {
            this.searchReq = searchReq;
            return this;
        }

        /**
         * Each build() passes the same list reference, so repeated builds share one searchReq
         * list.
         */
        public SearchFormRequest build() {
            return new SearchFormRequest(this);
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder clientPackage(String clientPackage) {
            this.clientPackage = clientPackage;
            return this;
        }
    }
}
