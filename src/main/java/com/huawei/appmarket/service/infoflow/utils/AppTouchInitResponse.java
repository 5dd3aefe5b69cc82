/*
 * Holds the reply's signed extend-channel bean and league app id; the bean nests the channel info,
 * with its signature and certificate, next to an injection switch, a package black list, a list of
 * invalid channels and a maximum install interval. Field names end in an underscore that the
 * getters and setters drop.
 */
package com.huawei.appmarket.service.infoflow.utils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to client.appTouch.init: the extend channel signed for this device and the rules for
 * injecting it into installed packages, and the league app id.
 */
public class AppTouchInitResponse extends BaseResponseBean {
    /**
     * Null until filled, and getSignedExtendChannel returns it as is, so callers must null-check
     * before reaching into it.
     */
    private SignedExtendChannelBean signedExtendChannel_;

    private String leagueAppId_;

    public SignedExtendChannelBean getSignedExtendChannel() {
        return signedExtendChannel_;
    }

    public String getLeagueAppId() {
        return leagueAppId_;
    }

    /**
     * The signed channel with its injection switch, black list of packages, the channels that are
     * no longer valid, and how many days a signature stays valid for an install.
     */
    public static class SignedExtendChannelBean extends JsonBean {
        private SignedExtendChannelInfoBean signedExtendChannelInfo_;

        /**
         * Both lists start empty, so the getters return an empty list when never set, but a setter
         * given null makes the getter return null.
         */
        private List<String> injectBlackList_ = new ArrayList<>();

        private List<String> invalidExtendChannelList_ = new ArrayList<>();

        /**
         * Both ints default to 0 when unset, and the class does not interpret either value.
         */
        private int injectSwitch_;

        private int maxInstallInterval_;

        /**
         * Null until set; there is no default object.
         */
        public SignedExtendChannelInfoBean getSignedExtendChannelInfo() {
            return signedExtendChannelInfo_;
        }

        public void setSignedExtendChannelInfo(SignedExtendChannelInfoBean signedExtendChannelInfo) {
            this.signedExtendChannelInfo_ = signedExtendChannelInfo;
        }

        public List<String> getInjectBlackList() {
            return injectBlackList_;
        }

        public void setInjectBlackList(List<String> injectBlackList) {
            // Stores the given list itself, so later changes by the caller show through the
            // getter.
            this.injectBlackList_ = injectBlackList;
        }

        public List<String> getInvalidExtendChannelList() {
            return invalidExtendChannelList_;
        }

        public void setInvalidExtendChannelList(List<String> invalidExtendChannelList) {
            this.invalidExtendChannelList_ = invalidExtendChannelList;
        }

        public int getInjectSwitch() {
            return injectSwitch_;
        }

        public void setInjectSwitch(int injectSwitch) {
            this.injectSwitch_ = injectSwitch;
        }

        public int getMaxInstallInterval() {
            return maxInstallInterval_;
        }

        public void setMaxInstallInterval(int maxInstallInterval) {
            this.maxInstallInterval_ = maxInstallInterval;
        }

        /**
         * The channel, the package it was signed for, the signing time (epoch milliseconds), the
         * signature and the certificate that made it.
         */
        public static class SignedExtendChannelInfoBean extends JsonBean {
            private String extendChannel_;

            private String packageName_;

            /**
             * Kept as a string, so a caller comparing times must parse it, and parsing can fail on
             * a blank or non-numeric value.
             */
            private String signTimestamp_;

            /**
             * It has the same name as the outer response's field but a different type: here it is
             * the signature string, there it is the wrapping bean.
             */
            private String signedExtendChannel_;

            private String signCert_;

            public String getExtendChannel() {
                return extendChannel_;
            }

            public void setExtendChannel(String extendChannel) {
                this.extendChannel_ = extendChannel;
            }

            public String getPackageName() {
                return packageName_;
            }

            public void setPackageName(String packageName) {
                this.packageName_ = packageName;
            }

            public String getSignTimestamp() {
                return signTimestamp_;
            }

            public void setSignTimestamp(String signTimestamp) {
                this.signTimestamp_ = signTimestamp;
            }

            public String getSignedExtendChannel() {
                return signedExtendChannel_;
            }

            public void setSignedExtendChannel(String signedExtendChannel) {
                this.signedExtendChannel_ = signedExtendChannel;
            }

            public String getSignCert() {
                return signCert_;
            }

            public void setSignCert(String signCert) {
                this.signCert_ = signCert;
            }
        }
    }
}
