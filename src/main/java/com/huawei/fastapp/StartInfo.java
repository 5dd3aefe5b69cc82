package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Mutable record of the current launch, shared through INSTANCE: caller package, start type, start
 * and relaunch URLs, page link and path, sub channel, app js and page index sizes, sandbox flag
 * and rpk cache status. Every field is public as well as having plain getters and setters, so code
 * can change values directly and bypass the logging in setCallerPackageName. Nothing is
 * synchronized. toString prints six of the seven string fields and omits subChannel and the
 * numeric and boolean fields.
 */
public class StartInfo {
    /**
     * Created when the class loads; the constructor stays public, so other instances can still be
     * made apart from this shared one.
     */
    public static final StartInfo INSTANCE = new StartInfo();

    public static final String TAG = "StartInfo";

    /**
     * 调用方包名
     */
    public String callerPackageName;

    public String currentPageLink;

    /**
     * 页面path
     */
    public String pagePath;

    /**
     * 启动方式
     */
    public String startType;

    /**
     * 启动URL
     */
    public String startUrl;

    public String relaunchUrl;

    /**
     * 二级渠道id
     */
    public String subChannel;

    public long appJsSize;

    public long pageIndexSize;

    /**
     * 标识当前页面是否在沙箱中打开
     */
    public boolean sandboxOpen = true;

    /**
     * 标识rpk缓存状态
     */
    public int rpkCacheStatus;

    public long getAppJsSize() {
        return appJsSize;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public String getCurrentPageLink() {
        return currentPageLink;
    }

    public long getPageIndexSize() {
        return pageIndexSize;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getRelaunchUrl() {
        return relaunchUrl;
    }

    public int getRpkCacheStatus() {
        return rpkCacheStatus;
    }

    public String getStartType() {
        return startType;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public boolean isSandboxOpen() {
        return sandboxOpen;
    }

    public void setAppJsSize(long appJsSize) {
        this.appJsSize = appJsSize;
    }

    /**
     * Set call caller package name
     * @param callerPackageName caller package name
     */
    public void setCallerPackageName(String callerPackageName) {
        // Only this setter logs. Every value, including null, is written to the info log before it
        // is stored.
        FastLogUtils.iF(TAG, "callerPackageName: " + callerPackageName);
        this.callerPackageName = callerPackageName;
    }

    public void setCurrentPageLink(String currentPageLink) {
        this.currentPageLink = currentPageLink;
    }

    public void setPageIndexSize(long pageIndexSize) {
        this.pageIndexSize = pageIndexSize;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setRelaunchUrl(String relaunchUrl) {
        this.relaunchUrl = relaunchUrl;
    }

    public void setRpkCacheStatus(int rpkCacheStatus) {
        this.rpkCacheStatus = rpkCacheStatus;
    }

    /**
     * sandboxOpen starts as true and changes only when set here or assigned directly.
     */
    public void setSandboxOpen(boolean open) {
        this.sandboxOpen = open;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    /**
     * Null fields print as 'null' inside the quotes; subChannel, the two sizes, the sandbox flag
     * and the cache status are left out.
     */
    @Override
    public String toString() {
        return "StartInfo{" +
            "callerPackageName='" + callerPackageName + '\'' +
            ", startType='" + startType + '\'' +
            ", startUrl='" + startUrl + '\'' +
            ", relaunchUrl='" + relaunchUrl + '\'' +
            ", currentPageLink='" + currentPageLink + '\'' +
            ", pagePath='" + pagePath + '\'' +
            '}';
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    /**
     * Possible values for startType. setStartType accepts any string, and nothing here checks it
     * against these constants.
     */
    public static class StartType {
        public static final String DEEPLINK = "Deeplink";
        public static final String JS_JUMP = "JSJump";
        public static final String SDK = "SDK";
    }

}
