/*
 * Holds the server's start-up reply, filled in by the JSON kit, and spreads its settings into
 * process-wide singletons. The nested beans describe the client's tab bar. Each tab can carry
 * icons, a badge, a gray-out window, header images, title colours and child tabs. Outside the
 * plain getters and setters, the logic is isNeedSetGray, getLogReport and saveParams. saveParams
 * reads the parsed fields and writes them into the device session, site manager, download
 * parameters, settings store, Hcrid session and carousel keyword cache. Call it only after the
 * fields have been filled, because it copies whatever values are present at that moment, defaults
 * included.
 */
package com.huawei.appgallery.serverreqkit.api.bean.startup;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.download.IDownloadParam;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appmarket.framework.startevents.bean.CountryInfo;
import com.huawei.appmarket.framework.startevents.bean.UrlInfo;
import com.huawei.fastapp.SiteInfoManager;
import com.huawei.fastapp.CarouselKeywordCache;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.DeviceSession;

import java.io.Serializable;
import java.util.List;

public class StartupResponse extends BaseResponseBean {
    public static final String CHANNELNO_QUERY_FAILURE = "-1";
    public static final String CHANNELNO_USELESS = "0";
    public static final int MUST_LOGIN = 1;
    /**
     * Starting value of the three log-report fields. getLogReport treats it the same as SUPPORT,
     * so a field left at this value counts as reporting enabled.
     */
    private static final int REPORT_DEFAULT = -1;
    private static final int REPORT_YES = 1;
    public static final int SUCCESS = 0;
    /**
     * Besides its public use, this is the value getLogReport accepts as an explicit "report" flag.
     */
    public static final int SUPPORT = 1;
    private static final String TAG = "StartupResponse";

    private UrlInfo addUrlInfo_;
    private int ageRange_;
    /**
     * Handed to CarouselKeywordCache by saveParams exactly as held, null included, so a reply
     * without keywords replaces any cached list with null.
     */
    private List<KeywordInfo> carouselKeywords_;
    @NetworkTransmission
    private int fixedIntervalpopWindows;

    @NetworkTransmission
    private int launcherRecommend;
    private int gmsSupport_;
    private int isAddUrl_;

    private int isPad_;
    /**
     * Marked PRIVACY for the JSON kit. saveParams writes it to the "physical_address" setting and
     * to HcridSession only when it is non-empty.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String phyZone_;
    /**
     * A value of zero or below makes saveParams clear all stored roaming state. A positive value
     * is saved as the new roaming time.
     */
    private long roamingTime_;
    private String serviceZone_;
    /**
     * Defaults to REPORT_DEFAULT (-1), so if the reply never sets it, getLogReport still yields
     * true and CDN log reporting is switched on.
     */
    private int cdnLogReport_ = -1;
    /**
     * Uses the same -1 default as cdnLogReport_, but this class only exposes it through its getter
     * and does not forward it.
     */
    private int biLogReport_ = -1;
    private int bigDataLogReport_ = -1;
    /**
     * Starts at 1, which equals MUST_LOGIN; only a reply that sets another value changes it.
     */
    private int mLogin_ = 1;
    /**
     * Starts at 1 and is only stored and returned here.
     */
    private int isServiceZone_ = 1;
    /**
     * Starts at 0 and is forwarded as is to IDownloadParam.onObatinPreConn on each saveParams
     * call.
     */
    private int isPreConn_ = 0;
    private List<TabInfo> tabInfo_;
    /**
     * When non-empty, saveParams stores it in HcridSession under the service type taken from the
     * request.
     */
    private String sign_;
    /**
     * saveParams pushes this to SiteInfoManager unconditionally, so an unset value of 0 overwrites
     * any earlier site id.
     */
    private int siteID_;

    @NetworkTransmission
    private int supCloudGame;

    private CountryInfo supportCountry_;
    private int supportWish_;

    /**
     * Time-windowed icon pair for a tab. The bean keeps showTimeBegin and showTimeEnd as raw longs
     * and does no range check of its own.
     */
    public static class EnhanceIcon extends JsonBean implements Serializable {
        private static final long serialVersionUID = 4639843084210332173L;
        @NetworkTransmission
        private String enhanceClickedIcon;

        @NetworkTransmission
        private String enhanceIcon;

        @NetworkTransmission
        private int iconSizeType;

        @NetworkTransmission
        private long showTimeBegin;

        @NetworkTransmission
        private long showTimeEnd;

        @NetworkTransmission
        private int type;

        public String getEnhanceClickedIcon() {
            return enhanceClickedIcon;
        }

        public String getEnhanceIcon() {
            return enhanceIcon;
        }

        public int getIconSizeType() {
            return iconSizeType;
        }

        public long getShowTimeBegin() {
            return showTimeBegin;
        }

        public long getShowTimeEnd() {
            return showTimeEnd;
        }

        public int getType() {
            return type;
        }

        public void setEnhanceClickedIcon(String enhanceClickedIcon) {
            this.enhanceClickedIcon = enhanceClickedIcon;
        }

        public void setEnhanceIcon(String enhanceIcon) {
            this.enhanceIcon = enhanceIcon;
        }

        public void setIconSizeType(int iconSizeType) {
            this.iconSizeType = iconSizeType;
        }

        public void setShowTimeBegin(long showTimeBegin) {
            this.showTimeBegin = showTimeBegin;
        }

        public void setShowTimeEnd(long showTimeEnd) {
            this.showTimeEnd = showTimeEnd;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Gray-out switch for a tab with a time window. Only isNeedSetGray interprets the three fields
     * together.
     */
    public static class SetGray extends JsonBean implements Serializable {
        private static final long serialVersionUID = 4639841284219332567L;
        @NetworkTransmission
        private int isSetGray;

        @NetworkTransmission
        private long setGrayBeginTime;

        @NetworkTransmission
        private long setGrayEndTime;

        public int getIsSetGray() {
            return isSetGray;
        }

        public long getSetGrayBeginTime() {
            return setGrayBeginTime;
        }

        public long getSetGrayEndTime() {
            return setGrayEndTime;
        }

        /**
         * Returns true only when isSetGray is 1, both times are non-zero, and the current clock
         * lies strictly between them. With begin 1000, end 2000 and isSetGray 1: a clock of 1500
         * gives true, while 1000 or 2000 gives false because both bounds are exclusive.
         */
        public boolean isNeedSetGray() {
            boolean needSetGray = false;
            long currentTimeMillis = System.currentTimeMillis();
            long beginTime = this.setGrayBeginTime;
            // A begin time of 0 is treated as unset and short-circuits to false. The end time gets
            // the same check on the next line.
            if (beginTime != 0) {
                long endTime = this.setGrayEndTime;
                // The clock is read once before these tests, so both comparisons use the same
                // instant.
                if (endTime != 0 && currentTimeMillis < endTime && currentTimeMillis > beginTime && this.isSetGray == 1) {
                    needSetGray = true;
                }
            }
            return needSetGray;
        }

        public void setIsSetGray(int isSetGray) {
            this.isSetGray = isSetGray;
        }

        public void setSetGrayBeginTime(long setGrayBeginTime) {
            this.setGrayBeginTime = setGrayBeginTime;
        }

        public void setSetGrayEndTime(long setGrayEndTime) {
            this.setGrayEndTime = setGrayEndTime;
        }
    }


    /**
     * A backup server address from the start-up answer.
     */
    public static class IPInfo extends JsonBean {
        /**
         * Both fields are public with no accessors. Callers read and write them directly, and each
         * is marked PRIVACY for the JSON kit.
         */
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        public String uri_;
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        public int use_;
    }

    /**
     * One entry of the tab bar. Its own tabInfo_ list holds child tabs of the same type, so tabs
     * can nest to any depth.
     */
    public static class TabInfo extends JsonBean implements Serializable {
        public static final String SELECTED_TAG = "1";
        /**
         * Style values for style_. STYLE_DEF matches the field's default of 0, so a tab with no
         * style set reads as the default style.
         */
        public static final int STYLE_DEF = 0;
        public static final int STYLE_IMM = 1;

        private static final long serialVersionUID = -7359843954110334175L;

        @NetworkTransmission
        private String engineerVersion;

        @NetworkTransmission
        private EnhanceIcon enhanceIcon;

        /**
         * Starts at FixSortType.NOT_FIXED (0). FixSortType.FIXED (1) is the only other named
         * value.
         */
        private int fixedSort_ = 0;

        private String funFlag_;
        private int hasChild_;
        private int index;
        /**
         * Defaults to 41 when the reply does not supply a margin.
         */
        private int marginTop_ = 41;

        @NetworkTransmission
        private DetailResponse.PopWindow popWindow;

        private String realTabId_;

        @NetworkTransmission
        private Red red;

        @NetworkTransmission
        private String searchRecommendUri;

        @NetworkTransmission
        private String searchSchema;

        @NetworkTransmission
        private SetGray setGray;
        private String statKey_;
        private String tabIcon_;
        private String tabIconClicked_;
        private String tabId_;
        private String tabName_;
        /**
         * Child tabs. hasChild_ is a separate field, and nothing in this class keeps it consistent
         * with this list.
         */
        private List<TabInfo> tabInfo_;
        private int style_;
        private int swipeDownRefresh_;
        private String currentTag_;

        @NetworkTransmission
        private TabHeaderImage tabHeaderImage;

        @NetworkTransmission
        private TabTitleSelectColor tabTitleSelectColor;

        /**
         * Same colour pair as tabTitleSelectColor, kept separately for the atmosphere-picture
         * variant of the tab title.
         */
        @NetworkTransmission
        private TabTitleSelectColor tabTitleSelectColorAtmospherePic;

        @NetworkTransmission
        private int titleIconType;
        @NetworkTransmission
        private String titleType;

        @NetworkTransmission
        private String tabEnName;

        /**
         * Named values for fixedSort_.
         */
        public interface FixSortType {
            public static final int FIXED = 1;
            public static final int NOT_FIXED = 0;
        }

        /**
         * Badge data for a tab. type is compared by callers against RED_TYPE_SEARCH_RESULT (1) or
         * RED_TYPE_MAJOR_REVERSION (2), and showTimeBegin/showTimeEnd bound when it applies.
         */
        public static class Red extends JsonBean implements Serializable {
            public static final int RED_TYPE_MAJOR_REVERSION = 2;
            public static final int RED_TYPE_SEARCH_RESULT = 1;

            private static final long serialVersionUID = -3159818906123827958L;
            
            /**
             * List of ids kept exactly as received; it may be null when the reply omits it.
             */
            @NetworkTransmission
            private List<String> ids;

            @NetworkTransmission
            private long showTimeBegin;
            
            @NetworkTransmission
            private long showTimeEnd;

            @NetworkTransmission
            private int type;

            public List<String> getIds() {
                return ids;
            }
            
            public long getShowTimeBegin() {
                return showTimeBegin;
            }
            
            public long getShowTimeEnd() {
                return showTimeEnd;
            }

            public int getType() {
                return type;
            }

            public void setIds(List<String> ids) {
                this.ids = ids;
            }
            
            public void setShowTimeBegin(long showTimeBegin) {
                this.showTimeBegin = showTimeBegin;
            }

            public void setShowTimeEnd(long showTimeEnd) {
                this.showTimeEnd = showTimeEnd;
            }
            
            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Header image choices keyed by grid size: four, eight or twelve grids.
         */
        public static class TabHeaderImage extends JsonBean implements Serializable {
            private static final long serialVersionUID = -4660169344317707675L;
            @NetworkTransmission
            private String eightGrids;
            @NetworkTransmission
            private String fourGrids;
            @NetworkTransmission
            private String twelveGrids;

            public String getEightGrids() {
                return eightGrids;
            }

            public String getFourGrids() {
                return fourGrids;
            }

            public String getTwelveGrids() {
                return twelveGrids;
            }

            public void setEightGrids(String eightGrids) {
                this.eightGrids = eightGrids;
            }

            public void setFourGrids(String fourGrids) {
                this.fourGrids = fourGrids;
            }

            public void setTwelveGrids(String twelveGrids) {
                this.twelveGrids = twelveGrids;
            }
        }

        /**
         * Selected and unselected title colour strings, stored as received with no parsing.
         */
        public static class TabTitleSelectColor extends JsonBean implements Serializable {
            private static final long serialVersionUID = -4450128516815058535L;

            @NetworkTransmission
            private String tabTitleNotSelectedColor;

            @NetworkTransmission
            private String tabTitleSelectedColor;

            public String getTabTitleNotSelectedColor() {
                return this.tabTitleNotSelectedColor;
            }

            public String getTabTitleSelectedColor() {
                return this.tabTitleSelectedColor;
            }

            public void setTabTitleNotSelectedColor(String tabTitleNotSelectedColor) {
                this.tabTitleNotSelectedColor = tabTitleNotSelectedColor;
            }

            public void setTabTitleSelectedColor(String tabTitleSelectedColor) {
                this.tabTitleSelectedColor = tabTitleSelectedColor;
            }
        }

        public String getCurrentTag_() {
            return this.currentTag_;
        }

        public String getEngineerVersion() {
            return this.engineerVersion;
        }

        public EnhanceIcon getEnhanceIcon() {
            return this.enhanceIcon;
        }

        public int getFixedSort_() {
            return this.fixedSort_;
        }

        public String getFunFlag_() {
            return this.funFlag_;
        }

        public int getHasChild_() {
            return this.hasChild_;
        }

        public int getIndex() {
            return this.index;
        }

        public int getMarginTop_() {
            return this.marginTop_;
        }

        public DetailResponse.PopWindow getPopWindow() {
            return this.popWindow;
        }

        public String getRealTabId_() {
            return this.realTabId_;
        }

        public Red getRed() {
            return this.red;
        }

        public String getSearchRecommendUri() {
            return this.searchRecommendUri;
        }

        public String getSearchSchema() {
            return this.searchSchema;
        }

        public SetGray getSetGray() {
            return this.setGray;
        }

        public String getStatKey_() {
            return this.statKey_;
        }

        public int getStyle_() {
            return this.style_;
        }

        public int getSwipeDownRefresh_() {
            return this.swipeDownRefresh_;
        }

        public String getTabEnName() {
            return this.tabEnName;
        }

        public TabHeaderImage getTabHeaderImage() {
            return this.tabHeaderImage;
        }

        public String getTabIconClicked_() {
            return this.tabIconClicked_;
        }

        public String getTabIcon_() {
            return this.tabIcon_;
        }

        public String getTabId_() {
            return this.tabId_;
        }

        public List<TabInfo> getTabInfo_() {
            return this.tabInfo_;
        }

        public String getTabName_() {
            return this.tabName_;
        }

        public TabTitleSelectColor getTabTitleSelectColor() {
            return this.tabTitleSelectColor;
        }

        public TabTitleSelectColor getTabTitleSelectColorAtmospherePic() {
            return this.tabTitleSelectColorAtmospherePic;
        }

        public int getTitleIconType() {
            return this.titleIconType;
        }

        public String getTitleType() {
            return this.titleType;
        }

        public void setCurrentTag_(String currentTag_) {
            this.currentTag_ = currentTag_;
        }

        public void setEngineerVersion(String engineerVersion) {
            this.engineerVersion = engineerVersion;
        }

        public void setEnhanceIcon(EnhanceIcon enhanceIcon) {
            this.enhanceIcon = enhanceIcon;
        }

        public void setFixedSort_(int fixedSort_) {
            this.fixedSort_ = fixedSort_;
        }

        public void setFunFlag_(String funFlag_) {
            this.funFlag_ = funFlag_;
        }

        public void setHasChild_(int hasChild_) {
            this.hasChild_ = hasChild_;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMarginTop_(int marginTop_) {
            this.marginTop_ = marginTop_;
        }

        public void setPopWindow(DetailResponse.PopWindow popWindow) {
            this.popWindow = popWindow;
        }

        public void setRealTabId_(String realTabId_) {
            this.realTabId_ = realTabId_;
        }

        public void setRed(Red red) {
            this.red = red;
        }

        public void setSearchRecommendUri(String searchRecommendUri) {
            this.searchRecommendUri = searchRecommendUri;
        }

        public void setSearchSchema(String searchSchema) {
            this.searchSchema = searchSchema;
        }

        public void setSetGray(SetGray setGray) {
            this.setGray = setGray;
        }

        public void setStatKey_(String statKey_) {
            this.statKey_ = statKey_;
        }

        public void setStyle_(int style_) {
            this.style_ = style_;
        }

        public void setSwipeDownRefresh_(int swipeDownRefresh_) {
            this.swipeDownRefresh_ = swipeDownRefresh_;
        }

        public void setTabEnName(String tabEnName) {
            this.tabEnName = tabEnName;
        }

        public void setTabHeaderImage(TabHeaderImage tabHeaderImage) {
            this.tabHeaderImage = tabHeaderImage;
        }

        public void setTabIconClicked_(String tabIconClicked_) {
            this.tabIconClicked_ = tabIconClicked_;
        }

        public void setTabIcon_(String tabIcon_) {
            this.tabIcon_ = tabIcon_;
        }

        public void setTabId_(String tabId_) {
            this.tabId_ = tabId_;
        }

        public void setTabInfo_(List<TabInfo> tabInfo_) {
            this.tabInfo_ = tabInfo_;
        }

        public void setTabName_(String tabName_) {
            this.tabName_ = tabName_;
        }

        public void setTabTitleSelectColor(TabTitleSelectColor tabTitleSelectColor) {
            this.tabTitleSelectColor = tabTitleSelectColor;
        }

        public void setTabTitleSelectColorAtmospherePic(TabTitleSelectColor tabTitleSelectColorAtmospherePic) {
            this.tabTitleSelectColorAtmospherePic = tabTitleSelectColorAtmospherePic;
        }

        public void setTitleIconType(int titleIconType) {
            this.titleIconType = titleIconType;
        }

        public void setTitleType(String titleType) {
            this.titleType = titleType;
        }

        @Override
        public String toString() {
            // Lists only index, ids, name, tag, margin, stat key, style and refresh flag, and
            // leaves out icons, children and nested beans. The capacity of 256 is a starting size
            // that the builder grows past when needed.
            StringBuilder toBuilder = new StringBuilder(256);
            toBuilder.append("TabInfo [index=").append(getIndex()).append(", tabId_=").append(getTabId_());
            toBuilder.append(", tabName_=").append(getTabName_()).append(", currentTag_=");
            toBuilder.append(getCurrentTag_()).append(", marginTop_=").append(getMarginTop_());
            toBuilder.append(", statKey_=").append(getStatKey_()).append(", style_=").append(getStyle_());
            toBuilder.append(", swipeDownRefresh_=").append(getSwipeDownRefresh_()).append("]");
            return toBuilder.toString();
        }
    }

    /**
     * The return code starts at 1, which differs from SUCCESS (0), until the parsed reply
     * overwrites it.
     */
    public StartupResponse() {
        setRtnCode_(1);
    }

    /**
     * Maps a report flag to a boolean. 1 (SUPPORT) and -1 (REPORT_DEFAULT) give true; any other
     * value, such as 0 or 2, gives false.
     */
    private boolean getLogReport(int log) {
        return SUPPORT == log || REPORT_DEFAULT == log;
    }

    /**
     * Copies isPad_ into DeviceSession unchanged. A reply without the field therefore stores 0.
     */
    private void saveDeviceType() {
        DeviceSession.getInstance().setPadFlag(getIsPad_());
    }

    public UrlInfo getAddUrlInfo_() {
        return this.addUrlInfo_;
    }

    public int getAgeRange_() {
        return this.ageRange_;
    }

    public int getBiLogReport_() {
        return this.biLogReport_;
    }

    public int getBigDataLogReport_() {
        return this.bigDataLogReport_;
    }

    public List<KeywordInfo> getCarouselKeywords_() {
        return this.carouselKeywords_;
    }

    public int getCdnLogReport_() {
        return this.cdnLogReport_;
    }

    public int getFixedIntervalpopWindows() {
        return this.fixedIntervalpopWindows;
    }

    public int getGmsSupport_() {
        return this.gmsSupport_;
    }
    

    public int getIsAddUrl_() {
        return this.isAddUrl_;
    }

    public int getIsPad_() {
        return this.isPad_;
    }

    public int getIsPreConn_() {
        return this.isPreConn_;
    }

    public int getIsServiceZone_() {
        return this.isServiceZone_;
    }

    public int getLauncherRecommend() {
        return this.launcherRecommend;
    }

    public String getPhyZone_() {
        return this.phyZone_;
    }

    public long getRoamingTime_() {
        return this.roamingTime_;
    }

    public String getServiceZone_() {
        return this.serviceZone_;
    }

    public String getSign_() {
        return this.sign_;
    }

    public int getSiteID_() {
        return this.siteID_;
    }

    public int getSupCloudGame() {
        return this.supCloudGame;
    }

    public CountryInfo getSupportCountry_() {
        return this.supportCountry_;
    }

    public int getSupportWish_() {
        return this.supportWish_;
    }

    public List<TabInfo> getTabInfo_() {
        return this.tabInfo_;
    }

    public int getmLogin_() {
        return this.mLogin_;
    }

    /**
     * Passing null makes the instanceof check in saveParams(RequestBean) fail, so the sign is
     * stored under AppStoreType's default service type.
     */
    public void saveParams() {
        saveParams((RequestBean) null);
    }

    public void setAddUrlInfo_(UrlInfo addUrlInfo) {
        this.addUrlInfo_ = addUrlInfo;
    }

    public void setAgeRange_(int ageRange) {
        this.ageRange_ = ageRange;
    }

    public void setBiLogReport_(int biLogReport) {
        this.biLogReport_ = biLogReport;
    }

    public void setBigDataLogReport_(int bigDataLogReport) {
        this.bigDataLogReport_ = bigDataLogReport;
    }

    public void setCarouselKeywords_(List<KeywordInfo> carouselKeywords_) {
        this.carouselKeywords_ = carouselKeywords_;
    }

    public void setCdnLogReport_(int cdnLogReport) {
        this.cdnLogReport_ = cdnLogReport;
    }

    public void setFixedIntervalpopWindows(int fixedIntervalpopWindows) {
        this.fixedIntervalpopWindows = fixedIntervalpopWindows;
    }

    public void setGmsSupport_(int gmsSupport) {
        this.gmsSupport_ = gmsSupport;
    }
    

    public void setIsAddUrl_(int isAddUrl) {
        this.isAddUrl_ = isAddUrl;
    }

    public void setIsPad_(int isPad) {
        this.isPad_ = isPad;
    }

    public void setIsPreConn_(int isPreConn) {
        this.isPreConn_ = isPreConn;
    }

    public void setIsServiceZone_(int isServiceZone) {
        this.isServiceZone_ = isServiceZone;
    }

    public void setLauncherRecommend(int launcherRecommend) {
        this.launcherRecommend = launcherRecommend;
    }

    public void setPhyZone_(String phyZone) {
        this.phyZone_ = phyZone;
    }

    public void setRoamingTime_(long roamingTime) {
        this.roamingTime_ = roamingTime;
    }

    public void setServiceZone_(String serviceZone) {
        this.serviceZone_ = serviceZone;
    }

    public void setSign_(String sign) {
        this.sign_ = sign;
    }

    public void setSiteID_(int siteID) {
        this.siteID_ = siteID;
    }

    public void setSupCloudGame(int supCloudGame) {
        this.supCloudGame = supCloudGame;
    }

    public void setSupportCountry_(CountryInfo supportCountry_) {
        this.supportCountry_ = supportCountry_;
    }

    public void setSupportWish_(int supportWish_) {
        this.supportWish_ = supportWish_;
    }

    public void setTabInfo_(List<TabInfo> tabInfo_) {
        this.tabInfo_ = tabInfo_;
    }

    public void setmLogin_(int mLogin) {
        this.mLogin_ = mLogin;
    }

    /**
     * Pushes the parsed reply into shared state in this order: device type, site id, pre-connect
     * and CDN report flags, launcher timestamp, roaming and physical zone, sign, GMS support,
     * carousel keywords. Every step writes a value even when the reply left the field at its
     * default, except the zone and sign steps, which skip empty values.
     */
    public void saveParams(RequestBean aRequest) {
        // A null request, or one that is not a BaseRequestBean, keeps the default service type.
        int storeType = AppStoreType.getDefaultServiceType();
        if (aRequest instanceof BaseRequestBean) {
            storeType = ((BaseRequestBean) aRequest).getServiceType_();
        }
        saveDeviceType();
        SiteInfoManager.INSTANCE.setSiteId(getSiteID_());
         // Both download flags go through InterfaceBusManager to whatever implementation is
         // registered for IDownloadParam.
         InterfaceBusManager.callMethod(IDownloadParam.class).onObatinPreConn(getIsPreConn_());
         // The raw CDN flag is turned into a boolean here. For example, -1 becomes true and 0
         // becomes false.
         InterfaceBusManager.callMethod(IDownloadParam.class).onObatinCdnLogReport(getLogReport(getCdnLogReport_()));
        // Only launches whose channel id is "startFromLauncher" record the current time under
        // "launcherIntervalTime". Other channels leave the earlier value in place.
        if ("startFromLauncher".equals(IChannel.getChannelParams().channelId)) {
            SettingsStore.getInstance().putLong("launcherIntervalTime", System.currentTimeMillis());
        }
        // No roaming time in the reply clears stored roaming state. A positive value is stored
        // instead, and the old per-zone key is left alone.
        if (roamingTime_ <= 0) {
            // Both values are read before the removals below, because those removals delete the
            // very keys the combined key is built from.
            String phyAddress = SettingsStore.getInstance().getString("physical_address", "");
            long lastRoamTime = SettingsStore.getInstance().getLong("roam_time", 0L);
            if (lastRoamTime != 0 && !StringUtils.isEmpty(phyAddress)) {
                // The removed key is the stored address joined to the stored time. For example,
                // address "zoneA" with time 5000 removes "zoneA5000". The step is skipped when
                // either part is missing.
                SettingsStore.getInstance().remove(phyAddress + lastRoamTime);
            }
            SettingsStore.getInstance().remove("physical_address");
            SettingsStore.getInstance().remove("roam_time");
            // The in-memory session is reset to match the cleared settings: time 0 and an empty
            // last zone.
            HcridSession.getInstance().setRoamingTime(0L);
            HcridSession.getInstance().setLastPhyZone("");
        } else {
            SettingsStore.getInstance().putLong("roam_time", roamingTime_);
            HcridSession.getInstance().setRoamingTime(roamingTime_);
        }
        // Runs after the roaming block, so a non-empty phyZone_ rewrites "physical_address" and
        // the session's last zone even if the lines above just cleared them.
        if (!StringUtils.isEmpty(phyZone_)) {
            SettingsStore.getInstance().putString("physical_address", phyZone_);
            HcridSession.getInstance().setLastPhyZone(phyZone_);
        }
        // An empty sign leaves the previously stored sign for this service type in place.
        if (!TextUtils.isEmpty(getSign_())) {
            HcridSession.getInstance().setSign(getSign_(), storeType);
            ServerReqKitLog.LOG.d(TAG, "sign changed.");
        }
        // Written every time, so a reply without the field resets GMS support in the session to 0.
        HcridSession.getInstance().setGmsSupport(gmsSupport_);
        CarouselKeywordCache.getInstance().setKeywords(getCarouselKeywords_());
    }
}
