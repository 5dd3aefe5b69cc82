/*
 * Lazily created singleton that forwards privacy-protocol reads and writes to the ProtocolService
 * obtained from AscfDbServiceManager when the instance is built. Callers pack their arguments into
 * the immutable QueryParams, SignParams or UpdateParams holders. The operations are
 * package-private, so only classes in this package can call them. A query delivers its result
 * through the IResult callback, while sign, update and delete return nothing to the caller.
 */
package com.huawei.ascf.framework.pkg.privacy;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.protocol.ProtocolEntity;
import com.huawei.ascf.common.db.protocol.ProtocolService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.util.List;

/**
 * 隐私协议数据管理服务，负责隐私协议数据的操作
 */
public class PrivacyDataService {
    /**
     * 协议服务
     */
    private final ProtocolService protocolService;

    /**
     * 单例实例
     */
    private static volatile PrivacyDataService instance;

    private PrivacyDataService() {
        // The protocol service is fetched once and kept for the lifetime of the singleton.
        protocolService = AscfDbServiceManager.getInstance().getProtocolService();
    }

    public static PrivacyDataService getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads that both saw null
        // from each creating an instance.
        if (instance == null) {
            synchronized (PrivacyDataService.class) {
                if (instance == null) {
                    instance = new PrivacyDataService();
                }
            }
        }
        return instance;
    }

    /**
     * 查询协议数据
     */
    void queryProtocols(QueryParams params, IResult<List<ProtocolEntity>> callback) {
        // Only this operation derives the package type, from the PkgInfo through PkgManager; the
        // sign and update parameters already carry it as a string.
        String ascfAppId = params.getPkgInfo().getAscfAppId();
        String pkgType = PkgManager.getPkgType(params.getPkgInfo());
        protocolService.query(params.getAppId(), ascfAppId, pkgType, callback);
    }

    /**
     * 协议签名
     */
    void signProtocol(SignParams params) {
        // sign takes the user agreement URL before the version, so its argument order differs from
        // the updateProtocolUrl call below.
        protocolService.sign(params.getAppId(), params.getPkgName(), params.getPkgType(), params.getPrivacyUrl(),
                params.getUserAgreementUrl(), params.getSignType(), params.getSignature(), params.getVersion());
    }

    /**
     * 更新协议URL
     */
    void updateProtocol(UpdateParams params) {
        // Here the version comes before the user agreement URL, matching the UpdateParams
        // constructor order rather than the order of the sign call.
        protocolService.updateProtocolUrl(params.getAppId(), params.getPkgName(), params.getPkgType(),
                params.getPrivacyUrl(), params.getVersion(), params.getUserAgreementUrl());
    }

    /**
     * 删除协议数据
     */
    void deleteProtocols(String appId, String PkgName) {
        // Only the app id and package name are passed, so no package type reaches this call.
        protocolService.deleteByAppIdAndPkgNameAndPkgType(appId, PkgName);
    }

    /**
     * 协议更新参数
     */
    public static class UpdateParams {
        /**
         * Fields are set once in the constructor and nothing is validated, so null strings are
         * forwarded as given.
         */
        private final String appId;
        private final String pkgName;
        private final String pkgType;
        private final String privacyUrl;
        private final int version;
        private final String userAgreementUrl;

        /**
         * The version parameter comes before userAgreementUrl, unlike in SignParams.
         */
        public UpdateParams(String appId, String pkgName, String pkgType, String privacyUrl, int version,
                            String userAgreementUrl) {
            this.appId = appId;
            this.pkgName = pkgName;
            this.pkgType = pkgType;
            this.privacyUrl = privacyUrl;
            this.version = version;
            this.userAgreementUrl = userAgreementUrl;
        }

        public String getAppId() {
            return appId;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getPkgType() {
            return pkgType;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public int getVersion() {
            return version;
        }
    }

    /**
     * 协议签名参数
     */
    public static class SignParams {
        /**
         * Holds everything one sign call needs, without validation, so null strings are forwarded
         * as given.
         */
        private final String appId;
        private final String pkgName;
        private final String pkgType;
        private final String privacyUrl;
        private final String userAgreementUrl;
        private final int signType;
        private final String signature;
        private final int version;

        public SignParams(String appId, String pkgName, String pkgType, String privacyUrl,
                          String userAgreementUrl, int signType, String signature, int version) {
            this.appId = appId;
            this.pkgName = pkgName;
            this.pkgType = pkgType;
            this.privacyUrl = privacyUrl;
            this.userAgreementUrl = userAgreementUrl;
            this.signType = signType;
            this.signature = signature;
            this.version = version;
        }

        public String getAppId() {
            return appId;
        }

        public String getPkgType() {
            return pkgType;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getSignature() {
            return signature;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public int getSignType() {
            return signType;
        }

        public int getVersion() {
            return version;
        }

        public String getPkgName() {
            return pkgName;
        }
    }

    /**
     * 协议查询参数
     */
    public static class QueryParams {
        /**
         * The whole PkgInfo is kept because queryProtocols reads both the ascf app id and the
         * package type from it.
         */
        private final PkgInfo pkgInfo;
        private final String appId;

        public QueryParams(String appId, PkgInfo pkgInfo) {
            this.appId = appId;
            this.pkgInfo = pkgInfo;
        }

        public PkgInfo getPkgInfo() {
            return pkgInfo;
        }

        public String getAppId() {
            return appId;
        }
    }
}
