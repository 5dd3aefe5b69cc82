package com.huawei.hiai.pdk.dataservice.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthorityRequest
 */
public class AuthorityRequest implements Parcelable {
    /**
     * Creator is the object used to create parceled objects
     */
    public static final Creator<AuthorityRequest> CREATOR = new Creator<AuthorityRequest>() {
        @Override
        public AuthorityRequest createFromParcel(Parcel parcel) {
            return new AuthorityRequest(parcel);
        }

        @Override
        public AuthorityRequest[] newArray(int size) {
            return new AuthorityRequest[size];
        }
    };
    /**
     * common info
     */
    private IdsCommonData mIdsCommonData;
    /**
     * authority map
     */
    private Map<String, Integer> mAuthority;

    /**
     * create AuthorityRequest with mIdsCommonData and mAuthority
     *
     * @param commonData   IdsCommonData
     * @param authorityMap Map
     */
    public AuthorityRequest(IdsCommonData commonData, Map<String, Integer> authorityMap) {
        // Both references are kept as given, not copied, and either may be null.
        mIdsCommonData = commonData;
        mAuthority = authorityMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get authority map
     *
     * @return Map
     */
    public Map<String, Integer> getAuthority() {
        return mAuthority;
    }

    /**
     * get caller
     *
     * @return String
     */
    public String getCaller() {
        // Returns null when no common data was supplied.
        if (mIdsCommonData != null) {
            return mIdsCommonData.getCaller();
        }
        return null;
    }

    /**
     * get package name
     *
     * @return String
     */
    public String getPackageName() {
        // Same null rule as getCaller.
        if (mIdsCommonData != null) {
            return mIdsCommonData.getPackageName();
        }
        return null;
    }

    /**
     * get table name
     *
     * @return String
     */
    public String getTableName() {
        if (mIdsCommonData != null) {
            return mIdsCommonData.getTableName();
        }
        return null;
    }

    /**
     * set authority map
     *
     * @param authorityMap Map
     */
    public void setAuthority(Map<String, Integer> authorityMap) {
        mAuthority = authorityMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Common data is written before the map, and the Parcel constructor reads them in that
        // order. writeParcelable records the class name, which is why reading needs a class
        // loader.
        dest.writeParcelable(mIdsCommonData, flags);
        // writeMap accepts any Map, but the reader always gets a HashMap back. A null map stays
        // null.
        dest.writeMap(mAuthority);
    }

    public AuthorityRequest(Parcel in) {
        // Must mirror the order in writeToParcel.
        mIdsCommonData = in.readParcelable(getClass().getClassLoader());
        mAuthority = in.readHashMap(getClass().getClassLoader());
    }

    /**
     * Authority base builder
     *
     * @param <T> base builder
     */
    public abstract static class AuthorityBaseBuilder<T extends AuthorityBaseBuilder<T>> extends BaseBuilder<T> {
        /**
         * Keyed by package name. Each builder instance owns its own map.
         */
        private Map<String, Integer> mAuthority = new HashMap<>();

        /**
         * Add authority base
         *
         * @param id        package name
         * @param authority authority
         */
        public void addAuthorityBase(String id, int authority) {
            // A repeated id replaces the earlier authority value, so the last call wins.
            mAuthority.put(id, authority);
        }

        /**
         * Clear authority base
         */
        public void clearAuthorityBase() {
            mAuthority.clear();
        }

        /**
         * Get authority
         *
         * @return map
         */
        public Map<String, Integer> getAuthority() {
            // Returns the live map, so edits made through it change the builder's state.
            return mAuthority;
        }
    }

    /**
     * Query builder for authority
     */
    public static class QueryBuilder extends AuthorityBaseBuilder<QueryBuilder> {
        private static final String AUTHORITY_QUERY = "ids_authority_local_queryAuthority";

        @Override
        public QueryBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method name is set on every build, before the builder is handed to
            // AuthorityCallImpl.
            setMethod(AUTHORITY_QUERY);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        /**
         * Add package name
         *
         * @param packageName packageName
         * @return QueryBuilder
         */
        public QueryBuilder addPackageName(String packageName) {
            // Each package is stored with authority 0. Adding the same package twice keeps one
            // entry.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        /**
         * Clear package name
         *
         * @return QueryBuilder
         */
        public QueryBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }
    }

    /**
     * Grant builder for authority
     */
    public static class GrantBuilder extends AuthorityBaseBuilder<GrantBuilder> {
        private static final String AUTHORITY_GRANT = "ids_authority_local_grantAuthority";

        @Override
        public GrantBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod(AUTHORITY_GRANT);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        /**
         * Add authority
         *
         * @param packageName package name
         * @param authority authority
         * @return GrantBuilder
         */
        public GrantBuilder addAuthority(String packageName, int authority) {
            // Adding the same package again overwrites its earlier authority.
            super.addAuthorityBase(packageName, authority);
            return this;
        }

        /**
         * Clear authority
         *
         * @return GrantBuilder
         */
        public GrantBuilder clearAuthority() {
            super.clearAuthorityBase();
            return this;
        }
    }

    /**
     * Deprive builder for authority
     */
    public static class DepriveBuilder extends AuthorityBaseBuilder<DepriveBuilder> {
        private static final String AUTHORITY_DEPRIVE = "ids_authority_local_depriveAuthority";

        @Override
        public DepriveBuilder self() {
            return this;
        }

        /**
         * build 实现
         */
        @Override
        public BaseOperation build() {
            setMethod(AUTHORITY_DEPRIVE);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        /**
         * Add package name
         *
         * @param packageName package name
         * @return DepriveBuilder
         */
        public DepriveBuilder addPackageName(String packageName) {
            // As in QueryBuilder, each package is stored with authority 0.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        /**
         * Clear package name
         *
         * @return DepriveBuilder
         */
        public DepriveBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }
    }
}
