/*
 * Holds one invitation as parsed from JSON, with keys given by SerializedName; the activity also
 * builds one by hand from intent extras to check its validity.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import com.google.gson.annotations.SerializedName;

/**
 * 邀测信息
 */
public class InvitationInfo {
    @SerializedName("id")
    private String invitationId;
    @SerializedName("app_id")
    private String appId;
    /**
     * Status and the counts are boxed, so an absent key parses to null, while getStatus and
     * getWaitInviteNum return int.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("invitation_code")
    private String invitationCode;
    @SerializedName("invitation_link")
    private String invitationLink;
    /**
     * The start and end times are read by InviteTestManager.parseTimeMillis, which expects the
     * yyyy-MM-dd HH:mm:ss pattern.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("version_id")
    private String versionId;
    @SerializedName("invitedNum")
    private Integer invitedNum;
    @SerializedName("waitInviteNum")
    private Integer waitInviteNum;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getWaitInviteNum() {
        return waitInviteNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
