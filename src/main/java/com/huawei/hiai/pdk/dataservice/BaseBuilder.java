package com.huawei.hiai.pdk.dataservice;

/**
 * Base Builder class.
 * <p>
 */
public abstract class BaseBuilder<T extends BaseBuilder<T>> {
    /**
     * Created in the constructor, so the setters and getters below never see null.
     */
    private IdsCommonData mIdsCommonData;

    /**
     * method name.
     */
    private String mMethod;

    public BaseBuilder() {
        this.mIdsCommonData = new IdsCommonData();
    }

    /**
     * return child object who extends from BaseBuilder.
     *
     * @return T
     */
    public abstract T self();

    /**
     * Builds and returns a BaseOperation instance.
     *
     * @return BaseOperation
     */
    public abstract BaseOperation build();

    /**
     * Set the method name for provider
     *
     * @param method String
     * @return T
     */
    public T setMethod(String method) {
        // The method is kept on the builder, not in IdsCommonData, so a subclass must pass it on
        // separately in build().
        this.mMethod = method;
        // self() returns the subclass type so chained setters keep access to subclass setters.
        return self();
    }

    /**
     * Set the request id
     *
     * @param requestId String
     * @return T
     */
    public T setRequestId(String requestId) {
        this.mIdsCommonData.setRequestId(requestId);
        return self();
    }

    /**
     * Set the table name
     *
     * @param tableName String
     * @return T
     */
    public T setTableName(String tableName) {
        this.mIdsCommonData.setTableName(tableName);
        return self();
    }

    /**
     * Set the caller name
     *
     * @param caller String
     * @return T
     */
    public T setCaller(String caller) {
        this.mIdsCommonData.setCaller(caller);
        return self();
    }

    /**
     * Set the package name
     *
     * @param packageName String
     * @return T
     */
    public T setPackageName(String packageName) {
        this.mIdsCommonData.setPackageName(packageName);
        return self();
    }

    /**
     * Returns the builder's own instance, so later setter calls change what the caller holds.
     */
    public IdsCommonData getIdsCommonData() {
        return mIdsCommonData;
    }

    public String getRequestId() {
        return mIdsCommonData.getRequestId();
    }

    public String getCaller() {
        return mIdsCommonData.getCaller();
    }

    public String getTableName() {
        return mIdsCommonData.getTableName();
    }

    public String getMethod() {
        return mMethod;
    }

    public String getPackageName() {
        return mIdsCommonData.getPackageName();
    }
}
