/*
 * Holds one push message for a quick app: its title, description, jump url, type and receive time,
 * the app's icon, name and id, and a flag for showing the subscribe body. The four-argument
 * constructor sets the message text and package name and derives msgId from the package name and
 * the current time. copyFromItem fills the app icon, name and id from an InstalledAppItem. The
 * no-argument constructor sets no field except showSubscribeBody, which defaults to true.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QAEnvironment;

public class RpkMessage {

    public RpkMessage() {}

    public RpkMessage(String msgTitle, String msgDesc, String msgJumpUrl, String rpkPackageName) {
        this.pushTitle = msgTitle;
        this.pushDesc = msgDesc;
        this.pushJumpUrl = msgJumpUrl;
        this.rpkPackageName = rpkPackageName;
        // The current time only goes into the id. The time field stays 0, and msgType and the app
        // fields stay unset until their setters or copyFromItem are called.
        this.msgId = MsgStorageHelper.buildMsgId(rpkPackageName, System.currentTimeMillis());
    }

    /**
     * message id
     */
    public String msgId;

    /**
     * application icon
     */
    public String rpkIcon;
    /**
     * application name
     */
    public String rpkName;
    /**
     * message title
     */
    public String pushTitle;
    /**
     * message description
     */
    public String pushDesc;
    /**
     * message jump url
     */
    public String pushJumpUrl;
    /**
     * current message type
     */
    public int msgType;

    /**
     * receive time
     */
    public long time;

    /**
     * rpk package name
     */
    public String rpkPackageName;

    /**
     * message template id
     */
    public String msgTemplateId;

    /**
     * application id
     */
    public String rpkAppId;

    /**
     * show subscribe message body (true);
     * not show subscribe message body (false)
     */
    public boolean showSubscribeBody = true;

    public String getPushDesc() {
        return pushDesc;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPushJumpUrl() {
        return pushJumpUrl;
    }

    public String getMsgTemplateId() {
        return msgTemplateId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getRpkAppId() {
        return rpkAppId;
    }

    public String getRpkIcon() {
        return rpkIcon;
    }

    public String getRpkName() {
        return rpkName;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public long getTime() {
        return time;
    }

    public boolean isShowSubscribeBody() {
        return showSubscribeBody;
    }

    public void setPushDesc(String pushDesc) {
        this.pushDesc = pushDesc;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPushJumpUrl(String pushJumpUrl) {
        this.pushJumpUrl = pushJumpUrl;
    }

    public void setMsgTemplateId(String msgTemplateId) {
        this.msgTemplateId = msgTemplateId;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRpkAppId(String rpkAppId) {
        this.rpkAppId = rpkAppId;
    }

    public void setRpkIcon(String rpkIcon) {
        this.rpkIcon = rpkIcon;
    }

    /**
     * Overwrites rpkIcon, rpkName and rpkAppId, and leaves rpkPackageName and the message fields
     * as they are.
     */
    public void copyFromItem(InstalledAppItem item) {
        // In APK loader mode, the item's icon string is given a prefix that makes it a base64 PNG
        // data URI. Otherwise the item's icon url is stored unchanged.
        if (QAEnvironment.isApkLoader()) {
            this.rpkIcon = "data:image/png;base64," + item.getIconString();
        } else {
            this.rpkIcon = item.getIconUrl();
        }
        this.rpkName = item.getName();
        this.rpkAppId = item.getAppId();
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    public void setShowSubscribeBody(boolean showSubscribeBody) {
        this.showSubscribeBody = showSubscribeBody;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
