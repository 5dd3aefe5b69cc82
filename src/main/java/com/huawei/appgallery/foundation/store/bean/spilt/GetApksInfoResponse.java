/*
 * Holds the server reply to the APK info request as nested beans. The reply is a list of
 * ModuleInfo, one per split target. Each ModuleInfo lists SplitApkInfo entries for its APK files,
 * and each of those lists Slice entries with per-slice hashes. The classes expose getters only;
 * nothing here sets the fields. isOK combines the response code with the server return code.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

/**
 * Response bean class for get APK information
 *
 */
public class GetApksInfoResponse extends BaseResponseBean {
    /**
     * Detailed information for split installation.
     */
    private List<ModuleInfo> targetInfo_;

    /**
     * Result description returned next to the module list; isOK does not look at it.
     */
    private String resultDesc_;

    /**
     * Split target information.
     */
    public static class ModuleInfo extends JsonBean {

        /**
         * Value of the "split".
         */
        private String featureValue_;

        private String bundleTarget_;

        /**
         * A string resource id exposed through getFeatureTitleResId.
         */
        private int featureTitleStringId_;

        /**
         * The APKs correspond to this target.
         */
        private List<SplitApkInfo> apks_;

        /**
         * Returns the stored list itself, not a copy. It is null if the field was never set,
         * because the field has no initializer.
         */
        public List<SplitApkInfo> getApkInfos() {
            List<SplitApkInfo> list = this.apks_;
            return list;
        }

        public String getTarget() {
            return this.bundleTarget_;
        }

        public int getFeatureTitleResId() {
            return this.featureTitleStringId_;
        }

        public String getValue() {
            return this.featureValue_;
        }

        /**
         * Returns the same field as getValue, so getValue is the non-deprecated equivalent.
         */
        @Deprecated
        public String getModule() {
            return this.featureValue_;
        }
    }

    /**
     * Split APK information.
     *
     */
    public static class SplitApkInfo extends JsonBean {
        /**
         * APK type.
         **/
        private int fileType_;

        /**
         * APK size in bytes.
         */
        private long fileSize_;

        /**
         * SHA-256 value of the APK.<br>
         */
        private String sha256_;

        /**
         *
         * Slices of the APK.<br>
         */
        private List<Slice> slices_;

        /**
         * APK download address.
         */
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        private String url_;

        public long getFileSize() {
            return this.fileSize_;
        }

        public int getFileType() {
            return this.fileType_;
        }

        public String getSha256() {
            return this.sha256_;
        }

        public List<Slice> getSlices() {
            return this.slices_;
        }

        public String getUrl() {
            return this.url_;
        }
    }

    /**
     * Split APK slice information.
     *
     */
    public static class Slice extends JsonBean {

        /**
         * SHA-256 value of slices.
         */
        private String hash_;

        /**
         * Slice index.
         */
        private String sliceIndex_;

        /**
         * Kept separate from sliceIndex_: getSlice returns the index string, and getSliceNum
         * returns this int.
         */
        private int sliceNum_;

        public String getHash() {
            return this.hash_;
        }

        public String getSlice() {
            return this.sliceIndex_;
        }

        public int getSliceNum() {
            return this.sliceNum_;
        }
    }

    /**
     * Returns the stored list, not a copy, and may be null.
     */
    public List<ModuleInfo> getModuleInfos() {
        List<ModuleInfo> list = this.targetInfo_;
        return list;
    }

    public String getResultDesc() {
        return this.resultDesc_;
    }

    /**
     * True only when both codes are 0; for example, response code 0 with return code 1 gives
     * false. It does not check targetInfo_, so an OK reply can still have a null module list.
     */
    public boolean isOK() {
        return getResponseCode() == 0 && getRtnCode_() == 0;
    }
}
