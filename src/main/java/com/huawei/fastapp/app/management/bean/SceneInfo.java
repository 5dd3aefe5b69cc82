/*
 * Holds one scene or service entry for display: provider and package details, card identifiers,
 * links, weight, and flags marking recommended items, footprint items and dividers. Its only
 * derived state is cardContentLink. The private extraCardContentLink rebuilds it from serviceLink
 * whenever serviceLink is set through setServiceLink or the copy constructor. It uses a
 * per-instance regex that strips a trailing hwreserved query marker. The other setters simply
 * store their value, and the copy constructor duplicates a source entry field by field through its
 * getters.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SceneInfo
 */
public class SceneInfo {
    /**
     * foot print good
     */
    public static final int FOOT_PRINT_TYPE_GOOD = 1;

    /**
     * foot print watched
     */
    public static final int FOOT_PRINT_TYPE_WATCHED = 2;

    /**
     * foot print pasted
     */
    public static final int FOOT_PRINT_TYPE_PASTED = 3;

    /**
     * is Recommend
     */
    protected boolean isRecommend;

    /**
     * is foot print
     */
    protected boolean isFootPrint;

    /**
     * is Divider
     */
    protected boolean isDivider;

    /**
     * add time
     */
    protected long addTime;

    /**
     * foot print type
     */
    protected int footPrintType;

    /**
     * is scene last service
     */
    protected boolean isSceneLastService;

    /**
     * pattern
     */
    private Pattern pattern;

    /**
     * sp LOGO
     */
    private String spLogo;

    /**
     * sp name
     */
    private String spName;

    /**
     * sp package name
     */
    private String spPackageName;

    /**
     * sp card ID
     */
    private String spCardId;

    /**
     * sp card path
     */
    private String spCardPath;

    /**
     * sp content ID
     */
    private String spContentId;

    /**
     * dp package name
     */
    private String dpPackageName;

    /**
     * dp name
     */
    private String dpName;

    /**
     * dp recommend
     */
    private String dpRecommend;

    /**
     * dp Scene Name
     */
    private String dpSceneName;

    /**
     * dp scene LOGO
     */
    private String dpSceneLogo;

    /**
     * service link
     */
    private String serviceLink;

    /**
     * card content link
     */
    private String cardContentLink;

    /**
     * scene type
     */
    private String sceneType;

    /**
     * service type
     */
    private String serviceType;

    /**
     * description
     */
    private String description;

    /**
     * weight
     */
    private int weight;

    /**
     * logo url
     */
    private String logoUrl;

    /**
     * provider name
     */
    private String providerName;

    /**
     * scene info
     */
    public SceneInfo() {
        // Matches ?hwreserved or &hwreserved when it either ends the string or is followed by & or
        // #, and in the second case also takes everything after it; "hwreserved=1" does not match
        // because = is none of those.
        pattern = Pattern.compile("(\\?|&)" + "hwreserved" + "($|(&|#).*)");
    }

    /**
     * Copy constructor.
     *
     * @param info SceneInfo
     */
    public SceneInfo(SceneInfo info) {
        // Compiled before the null check so an entry copied from null can still derive
        // cardContentLink on a later setServiceLink.
        pattern = Pattern.compile("(\\?|&)" + "hwreserved" + "($|(&|#).*)");

        // A null source leaves every field at its default, as the no-argument constructor does.
        if (info == null) {
            return;
        }

        // isSceneLastService and cardContentLink are not read from the source: the first stays
        // false and the second is rebuilt from the copied serviceLink at the end.
        spLogo = info.getSpLogo();
        spName = info.getSpName();
        spPackageName = info.getSpPackageName();
        spCardId = info.getSpCardId();
        spCardPath = info.getSpCardPath();
        spContentId = info.getSpContentId();
        dpPackageName = info.getDpPackageName();
        dpName = info.getDpName();
        dpRecommend = info.getDpRecommend();
        dpSceneName = info.getDpSceneName();
        dpSceneLogo = info.getDpSceneLogo();
        serviceLink = info.getServiceLink();
        sceneType = info.getSceneType();
        serviceType = info.getServiceType();
        description = info.getDescription();
        weight = info.getWeight();
        isFootPrint = info.isFootPrint();
        isDivider = info.isDivider();
        addTime = info.getAddTime();
        footPrintType = info.getFootPrintType();
        isRecommend = info.isRecommend();
        logoUrl = info.getLogoUrl();
        providerName = info.getProviderName();
        // Has to run after serviceLink is assigned above, since it reads that field.
        extraCardContentLink();
    }

    private void extraCardContentLink() {
        // A null or empty link returns without touching cardContentLink, so any earlier value
        // stays, including one set by setCardContentLink.
        if (TextUtils.isEmpty(serviceLink)) {
            return;
        }
        Matcher matcher = pattern.matcher(serviceLink);
        if (matcher.find()) {
            // replace removes every literal occurrence of the matched text, not only the text at
            // the found position.
            cardContentLink = serviceLink.replace(matcher.group(), "");
        } else {
            cardContentLink = serviceLink;
        }
    }

    public long getAddTime() {
        return addTime;
    }

    public String getCardContentLink() {
        return cardContentLink;
    }

    public String getDescription() {
        return description;
    }

    public String getDpName() {
        return dpName;
    }

    public String getDpPackageName() {
        return dpPackageName;
    }

    public String getDpRecommend() {
        return dpRecommend;
    }

    public String getDpSceneLogo() {
        return dpSceneLogo;
    }

    public String getDpSceneName() {
        return dpSceneName;
    }

    public int getFootPrintType() {
        return footPrintType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getServiceLink() {
        return serviceLink;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpCardId() {
        return spCardId;
    }

    public String getSpCardPath() {
        return spCardPath;
    }

    public String getSpContentId() {
        return spContentId;
    }

    public String getSpLogo() {
        return spLogo;
    }

    public String getSpName() {
        return spName;
    }

    public String getSpPackageName() {
        return spPackageName;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public boolean isFootPrint() {
        return isFootPrint;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isSceneLastService() {
        return isSceneLastService;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setCardContentLink(String cardContentLink) {
        // The value stored here is overwritten by the next setServiceLink call that passes a
        // non-empty link.
        this.cardContentLink = cardContentLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDivider(boolean divider) {
        isDivider = divider;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public void setDpPackageName(String dpPackageName) {
        this.dpPackageName = dpPackageName;
    }

    public void setDpRecommend(String dpRecommend) {
        this.dpRecommend = dpRecommend;
    }

    public void setDpSceneLogo(String dpSceneLogo) {
        this.dpSceneLogo = dpSceneLogo;
    }

    public void setDpSceneName(String dpSceneName) {
        this.dpSceneName = dpSceneName;
    }

    public void setFootPrint(boolean footPrint) {
        isFootPrint = footPrint;
    }

    public void setFootPrintType(int footPrintType) {
        // Any int is accepted; nothing checks it against the FOOT_PRINT_TYPE constants 1 to 3, and
        // the field defaults to 0.
        this.footPrintType = footPrintType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setSceneLastService(boolean sceneLastService) {
        isSceneLastService = sceneLastService;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setServiceLink(String serviceLink) {
        this.serviceLink = serviceLink;
        // Keeps cardContentLink in step with the link, so getCardContentLink should be read only
        // after serviceLink is set.
        extraCardContentLink();
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSpCardId(String spCardId) {
        this.spCardId = spCardId;
    }

    public SceneInfo setSpCardPath(String spCardPath) {
        this.spCardPath = spCardPath;
        // Returns this so the call can be chained, unlike the other setters, which return void.
        return this;
    }

    public void setSpContentId(String spContentId) {
        this.spContentId = spContentId;
    }

    public void setSpLogo(String spLogo) {
        this.spLogo = spLogo;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setSpPackageName(String spPackageName) {
        this.spPackageName = spPackageName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Lists every data field, including the derived cardContentLink, but not the compiled
        // pattern.
        return "SceneInfo"
                + "{"
                + "isRecommend="
                + isRecommend
                + ", isFootPrint="
                + isFootPrint
                + ", isDivider="
                + isDivider
                + ", addTime="
                + addTime
                + ", footPrintType="
                + footPrintType
                + ", isSceneLastService="
                + isSceneLastService
                + ", spLogo='"
                + spLogo
                + '\''
                + ", spName='"
                + spName
                + '\''
                + ", spPackageName='"
                + spPackageName
                + '\''
                + ", spCardId='"
                + spCardId
                + '\''
                + ", spCardPath='"
                + spCardPath
                + '\''
                + ", spContentId='"
                + spContentId
                + '\''
                + ", dpPackageName='"
                + dpPackageName
                + '\''
                + ", dpName='"
                + dpName
                + '\''
                + ", dpRecommend='"
                + dpRecommend
                + '\''
                + ", dpSceneName='"
                + dpSceneName
                + '\''
                + ", dpSceneLogo='"
                + dpSceneLogo
                + '\''
                + ", serviceLink='"
                + serviceLink
                + '\''
                + ", cardContentLink='"
                + cardContentLink
                + '\''
                + ", sceneType='"
                + sceneType
                + '\''
                + ", serviceType='"
                + serviceType
                + '\''
                + ", description='"
                + description
                + '\''
                + ", weight="
                + weight
                + ", logoUrl='"
                + logoUrl
                + '\''
                + ", providerName='"
                + providerName
                + '\''
                + '}';
    }
}
