package com.huawei.ascf.common.db.permission;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.app.AppInstance;

/**
 * permission task entity
 */
@KeepNotProguard
public class PermTaskEntity {
    private String scope;
    private AppInstance instance;
    private IResult<Boolean> cb;

    public PermTaskEntity(String scope, IResult<Boolean> cb) {
        this.scope = scope;
        this.cb = cb;
    }

    /**
     * get cb
     *
     * @return IResult<Boolean>
     */
    public IResult<Boolean> getCb() {
        return cb;
    }

    /**
     * get instance
     *
     * @return AppInstance
     */
    public AppInstance getInstance() {
        return instance;
    }

    /**
     * get scope
     *
     * @return String
     */
    public String getScope() {
        return scope;
    }

    /**
     * set cb
     *
     * @param cb cb
     */
    public void setCb(IResult<Boolean> cb) {
        this.cb = cb;
    }

    /**
     * set instance
     *
     * @param instance instance
     */
    public void setInstance(AppInstance instance) {
        this.instance = instance;
    }

    /**
     * set scope
     *
     * @param scope scope
     */
    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Full constructor for callers that already have the AppInstance.
     */
    public PermTaskEntity(String scope, AppInstance instance, IResult<Boolean> cb) {
        this.scope = scope;
        this.instance = instance;
        this.cb = cb;
    }
}
