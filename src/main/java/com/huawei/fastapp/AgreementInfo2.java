/*
 * Holds one agreement record, either a privacy policy or a user agreement as marked by type, with
 * its status, title, version, timestamp and link. ofPrivacy and ofTerm return an empty record with
 * only the type set. The two converting constructors fill type, status and timestamp from an
 * AgreementResponse or a ProtocolInfo, and both use the same mapping.
 */
package com.huawei.fastapp;

/**
 * 协议信息
 */
public class AgreementInfo2 {

    /**
     * 用户隐私政策类型标识
     */
    public static final String PRIVACY_TYPE = "privacy";

    /**
     * 用户协议类型标识
     */
    public static final String TERM_TYPE = "term";

    public int status;

    public String title;

    public String version;

    public String type;

    /**
     * Stays 0 unless it is set directly or a converting constructor fills it from the matched
     * version.
     */
    public long timestamp = 0;

    public String link;

    public AgreementInfo2() {
    }

    /**
     * 构建隐私协议
     *
     * @return 隐私协议
     */
    public static AgreementInfo2 ofPrivacy() {
        AgreementInfo2 agreement = new AgreementInfo2();
        agreement.setType(PRIVACY_TYPE);
        return agreement;
    }

    /**
     * 构建用户协议信息
     *
     * @return 用户协议信息
     */
    public static AgreementInfo2 ofTerm() {
        AgreementInfo2 agreement = new AgreementInfo2();
        agreement.setType(TERM_TYPE);
        return agreement;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLink() {
        return link;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public AgreementInfo2(AgreementResponse agreement) {
        // An agreement type equal to the primary code maps to privacy and one equal to the
        // secondary code maps to term; any other value leaves type null.
        if (agreement.getAgrType() == VersionCodes.getPrimaryVersionCode()) {
            type = PRIVACY_TYPE;
        } else if (agreement.getAgrType() == VersionCodes.getSecondaryVersionCode()) {
            type = TERM_TYPE;
        }

        // Title, version and link are not filled here and stay null.
        status = agreement.getBranchId();
        timestamp = agreement.getMatchedVersion();
    }

    public AgreementInfo2(ProtocolInfo agreement) {
        if (agreement.getAgrType() == VersionCodes.getPrimaryVersionCode()) {
            type = PRIVACY_TYPE;
        } else if (agreement.getAgrType() == VersionCodes.getSecondaryVersionCode()) {
            type = TERM_TYPE;
        }

        status = agreement.getBranchId();
        timestamp = agreement.getMatchedVersion();
    }

}
