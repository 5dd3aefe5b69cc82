/*
 * Carries the data for opening an app detail page: an outer Protocol object holds one nested
 * Request bean, and InternalTransmission is a separate key-value holder for passing objects along.
 * Each outer constructor records the creation time in milliseconds. Whenever a request is
 * attached, through the constructor or setRequest, faCostTime checks the request's uri and logs
 * that time if the uri contains "serviceId". The check reads the uri only at attach time, so the
 * uri must be set on the Request before it is attached for the log line to appear. Request itself
 * is a mutable bean whose setters store values unchanged.
 */
package com.huawei.appgallery.foundation.service.common.protocol;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.fastapp.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AppDetailActivity跳转协议
 */
public class AppDetailActivityProtocol implements Protocol
{

    /**
     * Log tag passed to AppLogger.log by faCostTime.
     */
    private static final String TAG = "AppDetailActivityProtocol";

    /**
     * Stays null after the no-argument constructor until setRequest is called, so getRequest can
     * return null.
     */
    private Request request;

    /**
     * Milliseconds since the epoch. Both constructors assign it, and faCostTime
     * writes it to the log.
     */
    private long createTime;

    /**
     * No request is attached here, so faCostTime does not run and nothing is logged until
     * setRequest is called.
     */
    public AppDetailActivityProtocol()
    {
        createTime = System.currentTimeMillis();
    }

    public AppDetailActivityProtocol(Request request)
    {
        // createTime must be assigned before initRequest, because initRequest leads to faCostTime,
        // which logs createTime; in the reverse order the log would show 0.
        createTime = System.currentTimeMillis();
        // Goes through setRequest, so the serviceId check and log also happen during construction.
        initRequest(request);
    }

    // uri中带有serviceId时打印详情页创建时间
    private void faCostTime()
    {
        // A null request, or a null or empty uri, skips logging. The test is a plain substring
        // match anywhere in the uri, so "app?serviceId=5" logs, and so does any uri that merely
        // contains that text elsewhere. A uri changed on the Request after it is attached is not
        // checked again.
        if (getRequest() != null && !TextUtils.isEmpty(getRequest().getUri())
                && getRequest().getUri().contains("serviceId"))
        {
            AppLogger.log(TAG, "appdetail fa detail start time = " + createTime);
        }
    }

    /**
     * Delegates to setRequest so that the constructor path and the setter path share the same
     * logging step.
     */
    private void initRequest(Request request)
    {
        setRequest(request);
    }

    /**
     * Fixed at construction; no setter exists, so the value never changes for a given instance.
     */
    public long getCreateTime()
    {
        return createTime;
    }

    public Request getRequest()
    {
        return request;
    }

    /**
     * Each call reruns faCostTime, so attaching a serviceId request twice writes two log lines.
     * Passing null replaces the current request and logs nothing.
     */
    public void setRequest(Request request)
    {
        this.request = request;
        faCostTime();
    }

    /**
     * Standalone holder of objects keyed by string, with its own map per instance. The constants
     * below are key names for callers; the shown code does not use them itself.
     */
    public static class InternalTransmission
    {
        public static final String POP_WINDOW_RESPONSE_BEAN = "POP_WINDOW_RESPONSE_BEAN";
        public static final String SHADE_LIST = "SHADE_LIST";
        public static final String SILENT_DOWNLOAD_KEY = "SILENT_DOWNLOAD";
        public static final String LAST_CARD_BEAN = "LAST_CARD_BEAN";
        public static final String ANIMATION_CARD_BEAN = "ANIMATION_CARD_BEAN";
        /**
         * A plain HashMap with no synchronization; entries are only added or overwritten, never
         * removed.
         */
        private Map<String, Object> map = new HashMap<>();

        /**
         * Returns null for a key that was never stored; callers must cast the Object to the type
         * they expect.
         */
        public Object getObjectByKey(String key)
        {
            return map.get(key);
        }

        /**
         * Null values are ignored rather than stored. As a result, put(key, null) leaves any
         * earlier value for that key in place instead of clearing it. A second non-null put for
         * the same key overwrites the first.
         */
        public void put(String key, Object object)
        {
            if (object != null)
            {
                map.put(key, object);
            }
        }
    }

    /**
     * 协议的request部分
     */
    public static class Request implements Protocol.Request
    {
        private boolean isOpenTransition;// 是否支持过渡动画

        public boolean isOpenTransition()
        {
            return isOpenTransition;
        }

        public void setOpenTransition(boolean openTransition)
        {
            isOpenTransition = openTransition;
        }

        /**
         * The list is kept by reference, so later changes the caller makes to it are visible
         * through getTransitionNameList.
         */
        private List<String> transitionNameList;

        public List<String> getTransitionNameList()
        {
            return transitionNameList;
        }

        public void setTransitionNameList(List<String> transitionNameList)
        {
            this.transitionNameList = transitionNameList;
        }

        /**
         * The only field whose initial value differs from the Java default; isHasTitle returns
         * true unless setHasTitle(false) is called.
         */
        private boolean hasTitle = true;

        private String appId;        //应用id

        //指定要加载的fragment的位置
        private int currentFragmentItem;

        private int hasSavedTrafficUpdate;

        private String pkgName;

        private String resumeUUID;
        private String pkgSize;

        private String downloadTypeUUID;
        /**
         * The explicit false here, and on openByNotify and isThird below, equals the Java default,
         * so removing it changes nothing.
         */
        private boolean isFromUpdate = false;
        private String updateNum;
        private String operation;
        private String reservePackage;
        private String icon;
        private String name;
        private int reissueNotify;
        private String fourInOneIcon;
        private String downloadParams;

        public String getDownloadTypeUUID()
        {
            return downloadTypeUUID;
        }

        public void setDownloadTypeUUID(String downloadTypeUUID)
        {
            this.downloadTypeUUID = downloadTypeUUID;
        }

        public boolean isFromUpdate()
        {
            return isFromUpdate;
        }

        public void setFromUpdate(boolean fromUpdate)
        {
            isFromUpdate = fromUpdate;
        }

        public String getUpdateNum()
        {
            return updateNum;
        }

        public void setUpdateNum(String updateNum)
        {
            this.updateNum = updateNum;
        }

        public String getOperation()
        {
            return operation;
        }

        public void setOperation(String operation)
        {
            this.operation = operation;
        }

        public String getReservePackage()
        {
            return reservePackage;
        }

        public void setReservePackage(String reservePackage)
        {
            this.reservePackage = reservePackage;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public int getReissueNotify()
        {
            return reissueNotify;
        }

        public void setReissueNotify(int reissueNotify)
        {
            this.reissueNotify = reissueNotify;
        }

        public String getFourInOneIcon()
        {
            return fourInOneIcon;
        }

        public void setFourInOneIcon(String fourInOneIcon)
        {
            this.fourInOneIcon = fourInOneIcon;
        }

        public String getDownloadParams()
        {
            return downloadParams;
        }

        public void setDownloadParams(String downloadParams)
        {
            this.downloadParams = downloadParams;
        }

        private String eventKey;
        private String extraParam;
        private String rewardInfoId;
        /**
         * Held as a long, unlike the int fields around it; the setter and getter keep the full
         * 64-bit value.
         */
        private long command;

        public String getEventKey()
        {
            return eventKey;
        }

        public void setEventKey(String eventKey)
        {
            this.eventKey = eventKey;
        }

        public String getExtraParam()
        {
            return extraParam;
        }

        public void setExtraParam(String extraParam)
        {
            this.extraParam = extraParam;
        }

        public String getRewardInfoId()
        {
            return rewardInfoId;
        }

        public void setRewardInfoId(String rewardInfoId)
        {
            this.rewardInfoId = rewardInfoId;
        }

        public long getCommand()
        {
            return command;
        }

        public void setCommand(long command)
        {
            this.command = command;
        }

        /**
         * Fields in this class are declared next to, before or after their accessors; Java
         * resolves fields regardless of order, so moving a declaration does not change behaviour.
         */
        private String initParam;

        public String getInitParam()
        {
            return initParam;
        }

        public void setInitParam(String initParam)
        {
            this.initParam = initParam;
        }

        private boolean isNotificationJump;

        public boolean isNotificationJump()
        {
            return isNotificationJump;
        }

        public void setNotificationJump(boolean notificationJump)
        {
            isNotificationJump = notificationJump;
        }


        private int animationType;

        public int getAnimationType()
        {
            return animationType;
        }

        public void setAnimationType(int animationType)
        {
            this.animationType = animationType;
        }

        private String channelNo;

        private String referrerParam;

        private String targetViewHolder;

        private String gifIcon;
        private int detailStyle;

        private String category;

        private String accessId;
        private String nodatatext;

        public String getAccessId()
        {
            return accessId;
        }

        public void setAccessId(String accessId)
        {
            this.accessId = accessId;
        }

        public String getChannelNo()
        {
            return channelNo;
        }

        public void setChannelNo(String channelNo)
        {
            this.channelNo = channelNo;
        }

        public String getReferrerParam()
        {
            return referrerParam;
        }

        public void setReferrerParam(String referrerParam)
        {
            this.referrerParam = referrerParam;
        }

        public String getTargetViewHolder()
        {
            return targetViewHolder;
        }

        public void setTargetViewHolder(String targetViewHolder)
        {
            this.targetViewHolder = targetViewHolder;
        }

        public String getGifIcon()
        {
            return gifIcon;
        }

        public void setGifIcon(String gifIcon)
        {
            this.gifIcon = gifIcon;
        }

        public int getDetailStyle()
        {
            return detailStyle;
        }

        public void setDetailStyle(int detailStyle)
        {
            this.detailStyle = detailStyle;
        }

        /**
         * totalSaveSize and updateNotifyType are declared further down, below these accessors.
         */
        public String getTotalSaveSize()
        {
            return totalSaveSize;
        }

        public void setTotalSaveSize(String totalSaveSize)
        {
            this.totalSaveSize = totalSaveSize;
        }

        public int getUpdateNotifyType()
        {
            return updateNotifyType;
        }

        public void setUpdateNotifyType(int updateNotifyType)
        {
            this.updateNotifyType = updateNotifyType;
        }

        private String totalSaveSize;


        private int updateNotifyType;
        private String deeplinkUri;


        public String getDeeplinkUri()
        {
            return deeplinkUri;
        }

        public void setDeeplinkUri(String deeplinkUri)
        {
            this.deeplinkUri = deeplinkUri;
        }

        /**
         * This is the field the outer class's faCostTime searches for "serviceId".
         */
        private String uri;
        private String traceId;
        private String dpRandomId;

        public String getUri()
        {
            return uri;
        }

        /**
         * Setting the uri here does not trigger the outer logging; only attaching the Request
         * through the outer setRequest does.
         */
        public void setUri(String uri)
        {
            this.uri = uri;
        }

        public String getTraceId()
        {
            return traceId;
        }

        public void setTraceId(String traceId)
        {
            this.traceId = traceId;
        }

        public String getDpRandomId()
        {
            return dpRandomId;
        }

        public void setDpRandomId(String dpRandomId)
        {
            this.dpRandomId = dpRandomId;
        }

        private String title;

        public boolean isHasTitle()
        {
            return hasTitle;
        }

        public void setHasTitle(boolean hasTitle)
        {
            this.hasTitle = hasTitle;
        }

        public String getCategory()
        {
            return category;
        }

        public void setCategory(String category)
        {
            this.category = category;
        }

        public String getResumeUUID()
        {
            return resumeUUID;
        }

        public void setResumeUUID(String resumeUUID)
        {
            this.resumeUUID = resumeUUID;
        }

        public String getPkgSize()
        {
            return pkgSize;
        }

        public void setPkgSize(String pkgSize)
        {
            this.pkgSize = pkgSize;
        }

        public String getNodatatext()
        {
            return nodatatext;
        }

        public void setNodatatext(String nodatatext)
        {
            this.nodatatext = nodatatext;
        }

        public String getPkgName()
        {
            return pkgName;
        }

        public void setPkgName(String pkgName)
        {
            this.pkgName = pkgName;
        }

        public int getCurrentFragmentItem()
        {
            return currentFragmentItem;
        }

        public void setCurrentFragmentItem(int currentFragmentItem)
        {
            this.currentFragmentItem = currentFragmentItem;
        }

        public int getHasSavedTrafficUpdate()
        {
            return hasSavedTrafficUpdate;
        }

        public void setHasSavedTrafficUpdate(int hasSavedTrafficUpdate)
        {
            this.hasSavedTrafficUpdate = hasSavedTrafficUpdate;
        }

        public String getAppId()
        {
            return appId;
        }

        public void setAppId(String appId)
        {
            this.appId = appId;
        }

        /**
         * title has no default, so getTitle returns null until it is set.
         */
        public void setTitle(String title) { this.title = title; }

        public String getTitle() { return title; }

        /**
         * Stores its argument in deeplinkId, which is declared a few lines below.
         */
        public void setDeeplinkId(String uriId) { this.deeplinkId = uriId; }

        public String getDeeplinkId() { return deeplinkId; }

        private String stayTimeKey;
        /**
         * With isThird below, these flags stay false until their setters are called.
         */
        private boolean openByNotify = false;
        private boolean isThird = false;
        private String deeplinkId;

        private String mode;

        private String backUrlRequestId;

        private String backRecommendUri;

        public String getBackRecommendUri()
        {
            return backRecommendUri;
        }

        public void setBackRecommendUri(String backRecommendUri)
        {
            this.backRecommendUri = backRecommendUri;
        }

        private String pageContext;

        public String getBackUrlRequestId()
        {
            return backUrlRequestId;
        }

        public void setBackUrlRequestId(String backUrlRequestId)
        {
            this.backUrlRequestId = backUrlRequestId;
        }

        private String layoutId;

        public String getLayoutId()
        {
            return layoutId;
        }

        public void setLayoutId(String layoutId)
        {
            this.layoutId = layoutId;
        }

        public String getPageContext()
        {
            return pageContext;
        }

        public void setPageContext(String pageContext)
        {
            this.pageContext = pageContext;
        }

        public String getStayTimeKey()
        {
            return stayTimeKey;
        }

        public void setStayTimeKey(String stayTimeKey)
        {
            this.stayTimeKey = stayTimeKey;
        }

        public boolean isOpenByNotify()
        {
            return openByNotify;
        }

        public void setOpenByNotify(boolean openByNotify)
        {
            this.openByNotify = openByNotify;
        }

        public boolean isThird()
        {
            return isThird;
        }

        public void setThird(boolean third)
        {
            isThird = third;
        }

        /**
         * Its field skuLink is declared just after these accessors.
         */
        public String getSkuLink()
        {
            return skuLink;
        }

        public void setSkuLink(String skuLink)
        {
            this.skuLink = skuLink;
        }

        private String skuLink;

        public String getMode()
        {
            return mode;
        }

        public void setMode(String mode)
        {
            this.mode = mode;
        }

        private String eventValue;

        public String getEventValue()
        {
            return eventValue;
        }

        public void setEventValue(String eventValue)
        {
            this.eventValue = eventValue;
        }

        /**
         * Backing field harmonyAttributionInfo is declared after this pair of accessors.
         */
        public String getHarmonyAttributionInfo()
        {
            return harmonyAttributionInfo;
        }

        public void setHarmonyAttributionInfo(String harmonyAttributionInfo)
        {
            this.harmonyAttributionInfo = harmonyAttributionInfo;
        }

        private String harmonyAttributionInfo;

        /**
         * Leaves uri and traceId null; they can be set later through setUri and setTraceId.
         */
        public Request()
        {
        }

        /**
         * Sets only the uri, leaving traceId null.
         */
        public Request(String uri)
        {
            initUri(uri);
        }

        /**
         * uri and traceId are independent fields, so the order of the two init calls does not
         * affect the result.
         */
        public Request(String uri, String traceId)
        {
            initUri(uri);
            initTraceId(traceId);
        }

        /**
         * Delegates to the public setter, so the constructor and later calls store the value the
         * same way.
         */
        private void initTraceId(String traceId)
        {
            setTraceId(traceId);
        }

        /**
         * Delegates to setUri for the same reason as initTraceId.
         */
        private void initUri(String uri)
        {
            setUri(uri);
        }

        /**
         * Backing field directory is declared right after these accessors.
         */
        public String getDirectory()
        {
            return directory;
        }

        public void setDirectory(String directory)
        {
            this.directory = directory;
        }

        private String directory;

        private boolean isFromReserveNotify;

        public boolean isFromReserveNotify()
        {
            return isFromReserveNotify;
        }

        public void setFromReserveNotify(boolean reserveNotify)
        {
            isFromReserveNotify = reserveNotify;
        }

        /**
         * notifyType, importance, textType, pinned and ongoing are all ints that read 0 until set.
         */
        private int notifyType;

        public int getNotifyType()
        {
            return notifyType;
        }

        public void setNotifyType(int notifyType)
        {
            this.notifyType = notifyType;
        }

        private int importance;
        private int textType;
        private int pinned;

        public int getImportance()
        {
            return importance;
        }

        public void setImportance(int importance)
        {
            this.importance = importance;
        }

        public int getTextType()
        {
            return textType;
        }

        public void setTextType(int textType)
        {
            this.textType = textType;
        }

        public int getPinned()
        {
            return pinned;
        }

        public void setPinned(int pinned)
        {
            this.pinned = pinned;
        }

        private int ongoing;
        private String messageType;

        public int getOngoing()
        {
            return ongoing;
        }

        public void setOngoing(int ongoing)
        {
            this.ongoing = ongoing;
        }

        public String getMessageType()
        {
            return messageType;
        }

        public void setMessageType(String messageType)
        {
            this.messageType = messageType;
        }

        /**
         * Returns an int, not a boolean; its field isOnScreen is declared at the end of the class.
         */
        public int getIsOnScreen()
        {
            return isOnScreen;
        }

        public void setIsOnScreen(int isOnScreen)
        {
            this.isOnScreen = isOnScreen;
        }

        private int isOnScreen;

    }
}
