/*
 * Top level of the data in the invite query response: the invitation flag, which the activity
 * treats as already invited when it is 1, and the invitation details.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import com.google.gson.annotations.SerializedName;

/**
 * 邀测信息
 */
public class InviteTestInfo {
    @SerializedName("invitation_flag")
    private int invitationFlag;

    /**
     * Has no SerializedName, so its JSON key comes from the field name under the parser's naming
     * policy.
     */
    private InvitationInfo invitationInfo;

    public int getInvitationFlag() {
        return invitationFlag;
    }

    public InvitationInfo getInvitationInfo() {
        return invitationInfo;
    }
}
