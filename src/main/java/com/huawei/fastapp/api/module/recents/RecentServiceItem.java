package com.huawei.fastapp.api.module.recents;

/**
 * Recent service item
 */
public class RecentServiceItem {
    /**
     * Plain holder for one recent record. RecentModule.add fills it and hands it to RecentDBLogic.
     * The fields are public and also have accessors.
     */
    public String name;

    public String packageName;

    /**
     * Holds the copied picture's file name under the recent directory, not the path the app passed
     * in.
     */
    public String pic;

    /**
     * Always non-empty when the item is built by RecentModule.add.
     */
    public String progress;

    public String iconUrl;

    public String signature;

    /**
     * Always "0" for items built by RecentModule.add, since any other policy status is rejected
     * before the item is built.
     */
    public String policyStatus;

    public String biParams;

    public String deviceId;

    /**
     * Raw ItemStatus code. Items built by RecentModule.add only carry 1 or 2.
     */
    public int status;

    /**
     * RecentModule never sets this, and an unset int field stays 0.
     */
    public int maxItems;

    /**
     * Starts at 0, and RecentModule never sets it.
     */
    public long timestamp = 0;

    /**
     * Raw ContentCategory code, stored without validation. Read it through
     * ContentCategory.fromCode, e.g. 7 maps to OTHER.
     */
    public int type;

    public String sessionId;

    public String osVersion;

    /**
     * Starts at 0, and RecentModule never sets it.
     */
    public int priority = 0;

    public String deviceModel;

    public String serviceName;

    /**
     * Has a setter but no getter, so readers must use the public field.
     */
    public int retryCount;

    public String path;

    public String hostVersion;

    /**
     * item 状态
     */
    public enum ItemStatus {
        /**
         * 连载中
         */
        SERIALIZATION(1),

        /**
         * 完结
         */
        END(2),

        /**
         * 其他
         */
        OTHER(-1);

        /**
         * Only 1 and 2 are accepted by RecentModule.add. -1 marks every other code.
         */
        public final int code;

        ItemStatus(int code) {
            this.code = code;
        }

        /**
         * Scans values() and never returns null. For example, 2 maps to END and 5 maps to OTHER.
         */
        public static ItemStatus fromCode(int code) {
            for (ItemStatus itemStatus : values()) {
                if (itemStatus.code == code) {
                    return itemStatus;
                }
            }
            return OTHER;
        }
    }

    /**
     * 内容类型
     */
    public enum ContentCategory {
        /**
         * 网络小说
         */
        NOVEL(1),

        /**
         * 小剧场
         */
        SKIT(2),

        /**
         * 剧目播单
         */
        DRAMA(3),

        /**
         * 直播列表
         */
        LIVE(4),

        /**
         * 其他
         */
        OTHER(-1);

        public final int code;

        ContentCategory(int code) {
            this.code = code;
        }

        /**
         * 根据编码获取枚举
         *
         * @param code 编码
         * @return ContentCategory 内容类型
         */
        public static ContentCategory fromCode(int code) {
            // Unknown codes map to OTHER. This includes 0, which is what an item never given a
            // type holds.
            for (ContentCategory contentCategory : values()) {
                if (contentCategory.code == code) {
                    return contentCategory;
                }
            }
            return OTHER;
        }
    }

    /**
     * set packageName
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * set pic
     *
     * @param pic pic
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * set progress
     *
     * @param progress progress
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * set iconUrl
     *
     * @param iconUrl iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * set signature
     *
     * @param signature signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * set policyStatus
     *
     * @param policyStatus policyStatus
     */
    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }

    /**
     * set biParams
     *
     * @param biParams biParams
     */
    public void setBiParams(String biParams) {
        this.biParams = biParams;
    }

    /**
     * set deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set status
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * set maxItems
     *
     * @param maxItems maxItems
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * set timestamp
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * set type
     *
     * @param type 内容类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * set sessionId
     *
     * @param sessionId sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * set osVersion
     *
     * @param osVersion osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * set priority
     *
     * @param priority priority优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * get deviceModel
     *
     * @return String deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * get serviceName
     *
     * @return String serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * get path
     *
     * @return String path
     */
    public String getPath() {
        return path;
    }

    /**
     * get hostVersion
     *
     * @return String hostVersion
     */
    public String getHostVersion() {
        return hostVersion;
    }

    /**
     * get name
     *
     * @return String 名称
     */
    public String getName() {
        return name;
    }

    /**
     * get packageName
     *
     * @return String packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * get pic
     *
     * @return String pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * get progress
     *
     * @return String progress
     */
    public String getProgress() {
        return progress;
    }

    /**
     * get iconUrl
     *
     * @return String iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * get signature
     *
     * @return String signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * get policyStatus
     *
     * @return String policyStatus
     */
    public String getPolicyStatus() {
        return policyStatus;
    }

    /**
     * get biParams
     *
     * @return String biParams
     */
    public String getBiParams() {
        return biParams;
    }

    /**
     * get deviceId
     *
     * @return String deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get status
     *
     * @return int status
     */
    public int getStatus() {
        return status;
    }

    /**
     * get maxItems
     *
     * @return maxItems
     */
    public int getMaxItems() {
        return maxItems;
    }

    /**
     * get timestamp
     *
     * @return long timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * get type
     *
     * @return int type
     */
    public int getType() {
        return type;
    }

    /**
     * get sessionId
     *
     * @return String sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * get osVersion
     *
     * @return String osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * get priority
     *
     * @return int priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * set deviceModel
     *
     * @param deviceModel deviceModel
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * set serviceName
     *
     * @param serviceName serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * set retryCount
     *
     * @param retryCount retryCount
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * set path
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * set hostVersion
     *
     * @param hostVersion hostVersion
     */
    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    /**
     * set name
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }
}
