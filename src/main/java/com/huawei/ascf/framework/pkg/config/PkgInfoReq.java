/*
 * Request body naming a service package, built on CommonRequest, with an optional InviteParam
 * block carrying an id, a timestamp, a use type and a version code.
 */
package com.huawei.ascf.framework.pkg.config;

import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

/**
 * 请求服务包信息
 */
public class PkgInfoReq extends CommonRequest {

    private InviteParam inviteParam;

    private String pkgName;

    /**
     * The only constructor, so pkgName must be given at creation; inviteParam stays null until
     * setInviteParam is called.
     */
    public PkgInfoReq(String pkgName) {
        this.pkgName = pkgName;
    }

    public InviteParam getInviteParam() {
        return inviteParam;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setInviteParam(InviteParam inviteParam) {
        this.inviteParam = inviteParam;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 邀测参数描述
     */
    public static class InviteParam {

        private String id;

        private String timestamp;

        /**
         * Defaults to 0 when not set.
         */
        private int useType = 0;

        /**
         * A String here, unlike the int versionCode in PkgInfo, so values moved between them need
         * conversion.
         */
        private String versionCode;

        public String getId() {
            return id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getUseType() {
            return useType;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUseType(int useType) {
            this.useType = useType;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }
    }
}
