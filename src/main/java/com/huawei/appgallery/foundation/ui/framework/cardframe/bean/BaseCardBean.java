/*
 * Holds the data for one list card. Fields marked @NetworkTransmission are set apart from the
 * unannotated ones, such as hostUri, trace, localValue, stayTimeKey, anchor and the item view
 * type, which change only through their setters or direct public access. Most methods are plain
 * accessors. A few derive a value from two sources: getIcon_ prefers the parent bean's GIF icon,
 * getAnalyticValue falls back from statValue to localValue, and isH5FastApp combines detailType_
 * with showDetailUrl_. The nested AdaptType and IsAdaptGrade interfaces list the values used for
 * nonAdaptType and isGradeAdapt.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.util.List;

import org.json.JSONObject;

public class BaseCardBean extends CardBean {

    public static final int ANIMATE_PAGE_TYPE_V1 = 0;
    public static final int ANIMATE_PAGE_TYPE_V1_IMME = 1;
    public static final int ANIMATE_PAGE_TYPE_V2 = 2;
    public static final int ANIMATE_PAGE_TYPE_V2_IMME = 3;
    public static final int ANIMATE_PAGE_TYPE_DEFAULT =  -1;

    /**
     * PROMOTION_TYPE, DETAIL_TYPE_DIALOG and SHOW_DISCLAIMER all have the value 1, so compare a
     * field against the constant that belongs to it rather than by number alone.
     */
    public static final int PROMOTION_TYPE = 1;
    public static final int DETAIL_TYPE_DIALOG = 1;
    public static final int NOT_SHOW_DISCLAIMER = 0;
    public static final int SHOW_DISCLAIMER = 1;
    public static final int DETAIL_TYPE_WEB_VIEW = 103;

    /**
     * Constant for view type of {@link #itemCardType}.
     */
    public static final int VIEW_TYPE_CARD = 0;
    /**
     * VIEW_TYPE_CARD and VIEW_TYPE_LOADING are the values stored in itemCardType and returned by
     * getItemViewType, so callers can tell a real card apart from a loading placeholder item.
     */
    public static final int VIEW_TYPE_LOADING = 1;
    /**
     * DETAIL_TYPE_DEFAULT (0) is the starting value of detailType_. The detail-type constants 0,
     * 1, 3 and 103 are not contiguous, so new values must not assume a dense range.
     */
    public static final int DETAIL_TYPE_DEFAULT = 0;
    public static final int DETAIL_TYPE_FAST_APP = 3;

    /**
     * {@link #nonAdaptDesc}为用户码不适配应用原因的具体描述。
     */
    @NetworkTransmission
    private String nonAdaptDesc;
    /**
     * {@link #nonAdaptIcon}为用户码不适配应用原因的具体描述对应的图标URL。
     */
    @NetworkTransmission
    private String nonAdaptIcon;
    /**
     * {@link #nonAdaptType}为用户码不适配应用原因的类型，取值见{@link AdaptType}。
     */
    @NetworkTransmission
    private int nonAdaptType = AdaptType.NORMAL;
    /**
     * {@link #isGradeAdapt}表示应用是否适配分级，取值见{@link IsAdaptGrade}。
     */
    @NetworkTransmission
    private int isGradeAdapt = 1;

    /**{@link #directory}为应用目录*/
    @NetworkTransmission
    private String directory;
    /**{@link #appid}为应用ID。*/
    @NetworkTransmission
    private String appid;
    /**{@link #appDetailId}详情页id。 **/
    @NetworkTransmission
    private String appDetailId = "";
    /**{@link #targetSDK}应用的目标SDK版本。*/
    @NetworkTransmission
    private int targetSDK = 0;
    @NetworkTransmission
    private RectLabelVo rectLabel;
    /**
     * {@link #statKey}埋点是事件id。
     */
    @NetworkTransmission
    private String statKey;
    /**
     * {@link #statValue}埋点事件值。
     */
    @NetworkTransmission
    private String statValue;

    @NetworkTransmission
    private String dpPkgName;

    private String hostUri;

    /**
     * showDetailUrl_ and detailType_ are public and unannotated, so other code can read and write
     * them directly without accessors. isH5FastApp tests the two together, and toString prints
     * both.
     */
    public String showDetailUrl_;
    public int detailType_ = DETAIL_TYPE_DEFAULT;
    /**
     * 1表示展示免责声明
     * 0表示不展示
     */
    public int showDisclaimer_ = NOT_SHOW_DISCLAIMER;

    /**
     * {@link #detailStyle}类型字段，标识详情页的打开方式。
     * */
    @NetworkTransmission
    private int detailStyle;
    @NetworkTransmission
    private int jumpType;
    @NetworkTransmission
    private String appIcon;

    /**
     * itemCardType is exposed as getItemViewType/setItemViewType, not under its own name. It
     * starts as VIEW_TYPE_CARD, so a bean counts as a normal card until something marks it as
     * VIEW_TYPE_LOADING.
     */
    private int itemCardType = VIEW_TYPE_CARD;

    /**
     * anchor starts as an empty string rather than null, so getAnchor returns "" until a value is
     * set. setAnchor itself can still store null.
     */
    private String anchor = "";

    @NetworkTransmission
    private String prefixAppIntro;

    /**
     * {@link #multiUri}为多个跳转信息。
     */
    @NetworkTransmission
    private String multiUri;

    /**
     * {@link #downUrlType} 下载链接类型。
     */
    @NetworkTransmission
    private int downUrlType;

    /**
     * {@link #memo}为备注字段。
     */
    @NetworkTransmission
    private String memo;

    /**
     * {@link #labelUrl}应用标签图片URL。
     */
    @NetworkTransmission
    private List<String> labelUrl;

    /**
     * 标签名称
     */
    @NetworkTransmission
    private List<String> labelUrlNames;

    /**
     * 埋点trace
     */
    private String trace;

    /**
     * 用于上报事件的localValue埋点字段
     */
    private String localValue;

    @NetworkTransmission
    private String appName;
    @NetworkTransmission
    private String horizontalImgUrl;
    @NetworkTransmission
    private String deepLink;
    @NetworkTransmission
    private String landscapeIcon;
    @NetworkTransmission
    private String fastAppIcon;
    @NetworkTransmission
    private int reuseChartImg;
    /**
     * pinned is reached through getPinned_/setPinned_. The trailing underscore there does not
     * match the field name.
     */
    @NetworkTransmission
    private int pinned;
    @NetworkTransmission
    private String adTagInfo;
    @NetworkTransmission
    private PrivilegedRight privilegedRight;

    /**
     * 卡片浏览时间统计key
     */
    private String stayTimeKey;

    /**
     * 网站备注信息
     */
    @NetworkTransmission
    private String webAppRemarks;

    /**
     * {@link #maxRows}为异步卡片最大行数。
     */
    @NetworkTransmission
    private int maxRows = -1;

    /**
     * landingPageType starts at -1, as maxRows does, so its unset value differs from the 0 that
     * the other int fields such as hardwareType or recallType start with.
     */
    @NetworkTransmission
    private int landingPageType = -1;

    @NetworkTransmission
    private String landingPageName;

    @NetworkTransmission
    private String landingPageCssSelector;

    /**
     * The page CSS is kept as an org.json JSONObject, so callers read its keys themselves; this
     * class maps none of them to fields.
     */
    @NetworkTransmission
    private JSONObject landingPageCss;

    @NetworkTransmission
    private int hardwareType;

    @NetworkTransmission
    private int hasPinnedMaterial;

    @NetworkTransmission
    private int recallType;

    @NetworkTransmission
    private BrowserConfig browserConfig;

    public int getPinned_() {
        return pinned;
    }

    public void setPinned_(int pinned) {
        this.pinned = pinned;
    }

    public int getReuseChartImg() {
        return reuseChartImg;
    }

    public void setReuseChartImg(int reuseChartImg) {
        this.reuseChartImg = reuseChartImg;
    }

    public String getLandscapeIcon_() {
        return landscapeIcon;
    }

    public void setLandscapeIcon_(String landscapeIcon) {
        this.landscapeIcon = landscapeIcon;
    }

    public String getFastAppIcon_() {
        return fastAppIcon;
    }

    public void setFastAppIcon_(String fastAppIcon) {
        this.fastAppIcon = fastAppIcon;
    }

    public String getHorizontalImgUrl() {
        return horizontalImgUrl;
    }

    public void setHorizontalImgUrl(String horizontalImgUrl) {
        this.horizontalImgUrl = horizontalImgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * getItemViewType returns the itemCardType field, which defaults to VIEW_TYPE_CARD (0).
     */
    public int getItemViewType() {
        return itemCardType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemCardType = itemViewType;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * The base implementation always returns null, so any caller must allow for a bean with no
     * child list. Because the method is public and non-final, a subclass may override it to supply
     * children.
     */
    public List getChildList() {
        return null;
    }

    /**
     * getHorizontalList delegates to getChildList. Overriding getChildList therefore also changes
     * this result, unless a subclass overrides getHorizontalList separately.
     */
    public List getHorizontalList() {
        return getChildList();
    }

    public int getHasPinnedMaterial() {
        return hasPinnedMaterial;
    }

    public void setHasPinnedMaterial(int hasPinnedMaterial) {
        this.hasPinnedMaterial = hasPinnedMaterial;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a GIF icon of null or "" makes this
     * return the parent's icon, while any non-empty GIF URL replaces it. For example, gif "a.gif"
     * returns "a.gif", and gif "" returns super.getIcon_().
     */
    @Override
    public String getIcon_() {
        String gifIcon = getGifIcon_();
        return TextUtils.isEmpty(gifIcon) ? super.getIcon_() : gifIcon;
    }

    /**
     * getIconOri skips the GIF preference in getIcon_ and always returns the parent bean's own
     * icon value.
     */
    public String getIconOri() {
        return super.getIcon_();
    }

    /**
     * appDetailId starts as "" rather than null, so this returns "" until the setter is called.
     * The setter accepts null unchanged.
     */
    public String getAppDetailId_() {
        return appDetailId;
    }

    public void setAppDetailId_(String appDetailId_) {
        this.appDetailId = appDetailId_;
    }

    public int getTargetSDK_() {
        return targetSDK;
    }

    public void setTargetSDK_(int targetSDK_) {
        this.targetSDK = targetSDK_;
    }

    public int getDetailStyle_() {
        return detailStyle;
    }

    public void setDetailStyle_(int detailStyle_) {
        this.detailStyle = detailStyle_;
    }

    public int getNonAdaptType_() {
        return nonAdaptType;
    }

    public void setNonAdaptType_(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public String getNonAdaptDesc_() {
        return nonAdaptDesc;
    }

    public void setNonAdaptDesc_(String nonAdaptDesc_) {
        this.nonAdaptDesc = nonAdaptDesc_;
    }

    public String getNonAdaptIcon_() {
        return nonAdaptIcon;
    }

    public void setNonAdaptIcon_(String nonAdaptIcon_) {
        this.nonAdaptIcon = nonAdaptIcon_;
    }

    public int getIsGradeAdapt_() {
        return isGradeAdapt;
    }

    public void setIsGradeAdapt_(int isGradeAdapt_) {
        this.isGradeAdapt = isGradeAdapt_;
    }

    public String getDirectory_() {
        return directory;
    }

    public void setDirectory_(String directory) {
        this.directory = directory;
    }

    public String getAppid_() {
        return appid;
    }

    public void setAppid_(String appid_) {
        this.appid = appid_;
    }

    public String getMemo_() {
        return memo;
    }

    public void setMemo_(String memo_) {
        this.memo = memo_;
    }

    public List<String> getLabelUrlNames() {
        return labelUrlNames;
    }

    public void setLabelUrlNames(List<String> labelUrlNames) {
        this.labelUrlNames = labelUrlNames;
    }

    public List<String> getLabelUrl_() {
        return labelUrl;
    }

    public void setLabelUrl_(List<String> labelUrl_) {
        this.labelUrl = labelUrl_;
    }

    public String getStatKey_() {
        return statKey;
    }

    public void setStatKey_(String statKey) {
        this.statKey = statKey;
    }

    public String getStatValue_() {
        return statValue;
    }

    public void setStatValue_(String statValue) {
        this.statValue = statValue;
    }

    public String getMultiUri_() {
        return multiUri;
    }

    public void setMultiUri_(String multiUri) {
        this.multiUri = multiUri;
    }

    public String getTrace_() {
        return trace;
    }

    public void setTrace_(String trace) {
        this.trace = trace;
    }

    public String getLocalValue() {
        return localValue;
    }

    public void setLocalValue(String localValue) {
        this.localValue = localValue;
    }

    public String getPrefixAppIntro() {
        return prefixAppIntro;
    }

    public void setPrefixAppIntro(String prefixAppIntro) {
        this.prefixAppIntro = prefixAppIntro;
    }

    /**
     * The displayTitle field read here is declared further down the class, after
     * getDeepLink_/setDeepLink_.
     */
    public int getDisplayTitle_() {
        return displayTitle;
    }

    public void setDisplayTitle_(int displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getDeepLink_() {
        return deepLink;
    }

    public void setDeepLink_(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * {@link #displayTitle}：控制标题显示隐藏。
     */
    @NetworkTransmission
    private int displayTitle;

    public int getDownUrlType() {
        return downUrlType;
    }

    public void setDownUrlType(int downUrlType) {
        this.downUrlType = downUrlType;
    }

    public int getMaxRows(){
        return maxRows;
    }

    public void setMaxRows(int maxRows){
        this.maxRows = maxRows;
    }

    public int getLandingPageType() {
        return landingPageType;
    }

    public void setLandingPageType(int landingPageType) {
        this.landingPageType = landingPageType;
    }

    public String getLandingPageName() {
        return landingPageName;
    }

    public void setLandingPageName(String landingPageName) {
        this.landingPageName = landingPageName;
    }

    public String getLandingPageCssSelector() {
        return landingPageCssSelector;
    }

    public void setLandingPageCssSelector(String landingPageCssSelector) {
        this.landingPageCssSelector = landingPageCssSelector;
    }

    public JSONObject getLandingPageCss() {
        return landingPageCss;
    }

    public void setLandingPageCss(JSONObject landingPageCss) {
        this.landingPageCss = landingPageCss;
    }

    public PrivilegedRight getPrivilegedRight() {
        return privilegedRight;
    }

    public void setPrivilegedRight(PrivilegedRight privilegedRight) {
        this.privilegedRight = privilegedRight;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAdTagInfo_() {
        return adTagInfo;
    }

    public void setAdTagInfo_(String adTagInfo) {
        this.adTagInfo = adTagInfo;
    }

    public String getWebAppRemarks() {
        return webAppRemarks;
    }

    public void setWebAppRemarks(String webAppRemarks) {
        this.webAppRemarks = webAppRemarks;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(int hardwareType) {
        this.hardwareType = hardwareType;
    }

    public int getRecallType() {
        return recallType;
    }

    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public RectLabelVo getRectLabel() {
        return rectLabel;
    }

    public void setRectLabel(RectLabelVo rectLabel) {
        this.rectLabel = rectLabel;
    }

    public String getDpPkgName() {
        return dpPkgName;
    }

    public void setDpPkgName(String dpPkgName) {
        this.dpPkgName = dpPkgName;
    }

    public String getHostUri() {
        return hostUri;
    }

    public void setHostUri(String hostUri) {
        this.hostUri = hostUri;
    }

    public BrowserConfig getBrowserConfig() {
        return browserConfig;
    }

    public void setBrowserConfig(BrowserConfig browserConfig) {
        this.browserConfig = browserConfig;
    }

    public String getStayTimeKey() {
        return stayTimeKey;
    }

    public void setStayTimeKey(String stayTimeKey) {
        this.stayTimeKey = stayTimeKey;
    }

    /**
     * The result is true only when detailType_ equals 1 and showDetailUrl_ is neither null nor "".
     * Tracing three cases: detailType_ 1 with url "u" gives true; detailType_ 1 with url "" gives
     * false; detailType_ 3 (DETAIL_TYPE_FAST_APP) with url "u" gives false, because only the
     * literal 1 is accepted.
     */
    public boolean isH5FastApp() {
        return detailType_ == 1 && !TextUtils.isEmpty(showDetailUrl_);
    }

    /**
     * A non-empty statValue wins; otherwise localValue is returned, even if it is itself null or
     * empty. For example, statValue null and localValue "L" give "L", and statValue "S" gives "S"
     * whatever localValue holds.
     */
    public String getAnalyticValue() {
        String statValue = getStatValue_();
        return TextUtils.isEmpty(statValue) ? getLocalValue() : statValue;
    }

    /**
     * The icon_ line goes through the overridden getIcon_, so when a GIF icon exists it is printed
     * twice, once as icon_ and once as gifIcon_. To see the parent's own icon, use getIconOri.
     */
    @Override
    public String toString() {
        // 128 is only the builder's starting capacity; StringBuilder grows past it as needed, so
        // long field values are not cut off.
        return new StringBuilder(128)
                .append(getClass().getName())
                .append(" {\n\tappid: ").append(appid)
                .append("\n\ticon_: ").append(getIcon_())
                .append("\n\tgifIcon_: ").append(getGifIcon_())
                .append("\n\tname_: ").append(getName_())
                .append("\n\tintro_: ").append(getIntro_())
                .append("\n\tdetailId_: ").append(getDetailId_())
                .append("\n\tpackage_: ").append(getPackage_())
                .append("\nshowDisclaimer_:").append(showDisclaimer_)
                .append("\ndetailType_:").append(detailType_)
                .append("\nshowDetailUrl_:").append(showDetailUrl_)
                .append("\n}")
                .toString();
    }

    /**
     * AdaptType holds the values stored in nonAdaptType, which starts at NORMAL (0). No constant
     * here has the value 6, so code that switches on these constants has no named case for it.
     */
    public interface AdaptType {

        int NORMAL = 0;

        int NOT_PUBLISH = 1;

        int CONTENT_RESTRICTION = 2;

        int GRADE_RESTRICTION = 3;

        int NOT_ADAPT_PHONE = 4;

        int NOT_ON_SALE = 5;

        int NON_LOCAL_APPLICATION = 7;

    }

    /**
     * IsAdaptGrade holds the values for isGradeAdapt. The field starts at 1, which equals YES.
     */
    public interface IsAdaptGrade {

        int NO = 0;

        int YES = 1;
    }
}
