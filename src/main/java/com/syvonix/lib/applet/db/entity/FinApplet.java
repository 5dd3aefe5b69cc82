/*
 * Mutable record of one applet's metadata: identifiers, display text, version and sequence,
 * package and framework details, usage counters and download locations. The constructor assigns
 * almost every field directly, but frameworkVersion is settled last through setFrameworkInfo, so a
 * non-null frameworkInfo's version replaces any version passed in. projectType is read as a kind
 * code: 0 applet, 1 game, 2 component, 3 offline web; any other value makes all four checks false.
 * toFinAppInfo copies most fields onto a new FinAppInfo, but apiUrl, password, hashcode, needCrt,
 * timeLastUsed, numberUsed, preFetchUrl and backgroundFetchUrl are not carried over.
 */
package com.syvonix.lib.applet.db.entity;

import android.text.TextUtils;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.rest.model.FrameworkInfo;
import com.syvonix.lib.applet.rest.model.Package;
import com.syvonix.lib.applet.rest.model.PackageConfig;
import com.syvonix.lib.applet.rest.model.WechatLoginInfo;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.lib.applet.utils.ApiServerUtils;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class FinApplet {
    public static final String INFO_MAP_KEY_FIN_STORE_APP = "finStoreApp";
    private String apiUrl;
    private String requestType;
    private String id;
    private String codeId;
    private String appletType;
    private String name;
    private String icon;
    private String description;
    private String coreDescription;
    private String url;
    private String developer;
    private int developerStatus;
    private String groupId;
    private String groupName;
    private String path;
    private String version;
    private String versionDescription;
    private int sequence;
    private boolean inGrayRelease;
    /**
     * Can hold null when set through the constructor, while setFileMd5 stores an empty string for
     * null and getFileMd5 returns one.
     */
    private String fileMd5;
    private List<String> appTag;
    private int privacySettingType;
    /**
     * Kind code tested by isApplet (0), isGame (1), isComponent (2) and isOfflineWeb (3).
     */
    private int projectType;
    private PackageConfig packageConfig;
    private List<Package> packages;
    /**
     * Kept in step with frameworkInfo: setFrameworkInfo overwrites it with the info's version
     * whenever a non-null info is given.
     */
    private String frameworkVersion;
    /**
     * Not a constructor argument, so it stays null until setThumbnail is called.
     */
    private String thumbnail;
    private Map<String, Object> info;
    /**
     * Not a constructor argument and not copied by toFinAppInfo; only the setter and getter touch
     * it.
     */
    private String password;
    private long timeLastUsed;
    private int numberUsed;
    private String hashcode;
    private boolean needCrt;
    private String createdBy;
    private long createdTime;

    private WechatLoginInfo wechatLoginInfo;
    private FrameworkInfo frameworkInfo;
    private Map<String, Object> extraData;
    private String ftpkgUrl;
    private String ftpkgSha256;
    private String preFetchUrl;
    private String backgroundFetchUrl;

    /**
     * Forty positional parameters whose order differs from the field order (name comes before
     * appletType, apiUrl sits in the middle), and many adjacent Strings, so a swapped argument
     * still compiles and silently lands in the wrong field.
     */
    public FinApplet(
            String requestType, String id, String codeId, String name, String appletType, String icon,
            String description, String coreDescription, String url, String developer, int developerStatus,
            String groupId, String groupName, String path, String version, String versionDescription,
            int sequence, boolean inGrayRelease, String fileMd5, String apiUrl, String frameworkVersion,
            FrameworkInfo frameworkInfo, List<Package> packages, Map<String, Object> info, long timeLastUsed,
            int numberUsed, String hashcode, boolean needCrt, String createdBy, long createdTime,
            WechatLoginInfo wechatLoginInfo, List<String> appTag, int privacySettingType, int projectType,
            PackageConfig packageConfig, Map<String, Object> extraData, String ftpkgUrl, String ftpkgSha256,
            String preFetchUrl, String backgroundFetchUrl) {
        this.requestType = requestType;
        this.id = id;
        this.codeId = codeId;
        this.name = name;
        this.appletType = appletType;
        this.icon = icon;
        this.description = description;
        this.coreDescription = coreDescription;
        this.url = url;
        this.developer = developer;
        this.developerStatus = developerStatus;
        this.groupId = groupId;
        this.groupName = groupName;
        this.path = path;
        this.version = version;
        this.versionDescription = versionDescription;
        this.sequence = sequence;
        this.inGrayRelease = inGrayRelease;
        // Assigned directly rather than through setFileMd5, so a null argument stays null in the
        // field.
        this.fileMd5 = fileMd5;
        this.apiUrl = apiUrl;
        this.packages = packages;
        this.info = info;
        this.timeLastUsed = timeLastUsed;
        this.numberUsed = numberUsed;
        this.hashcode = hashcode;
        this.needCrt = needCrt;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
        this.wechatLoginInfo = wechatLoginInfo;
        this.appTag = appTag;
        this.privacySettingType = privacySettingType;
        this.projectType = projectType;
        this.packageConfig = packageConfig;
        this.extraData = extraData;
        this.ftpkgUrl = ftpkgUrl;
        this.ftpkgSha256 = ftpkgSha256;
        this.preFetchUrl = preFetchUrl;
        this.backgroundFetchUrl = backgroundFetchUrl;

        // Field starts null, so this only stores a non-null version; the setFrameworkInfo call
        // below may still replace it.
        if (frameworkVersion != null) {
            this.frameworkVersion = frameworkVersion;
        }
        // Must run after the frameworkVersion step so the info's version wins: given version "A"
        // and an info whose version is "B", the field ends as "B"; with a null info it stays "A".
        setFrameworkInfo(frameworkInfo);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public List<String> getAppTag() {
        return appTag;
    }

    public String getAppletType() {
        return appletType;
    }

    public String getBackgroundFetchUrl() {
        return backgroundFetchUrl;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getCoreDescription() {
        return coreDescription;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getDeveloperStatus() {
        return developerStatus;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Hides a null field from callers by returning an empty string instead.
     */
    public String getFileMd5() {
        if (fileMd5 == null) {
            return "";
        }
        return fileMd5;
    }

    /**
     * Returns null for a null or empty apiUrl without calling the parser; otherwise the name comes
     * from ApiServerUtils.parseFinStoreName.
     */
    public String getFinStoreName() {
        if (TextUtils.isEmpty(apiUrl)) return null;
        return ApiServerUtils.parseFinStoreName(apiUrl);
    }

    public FrameworkInfo getFrameworkInfo() {
        return frameworkInfo;
    }

    /**
     * Null when the constructor got a null version and a null frameworkInfo and no later
     * setFrameworkInfo supplied one.
     */
    @Nullable
    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public String getFtpkgSha256() {
        return ftpkgSha256;
    }

    public String getFtpkgUrl() {
        return ftpkgUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHashcode() {
        return hashcode;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * toFinAppInfo passes this value on as the gray version flag.
     */
    public boolean getInGrayRelease() {
        return inGrayRelease;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public int getNumberUsed() {
        return numberUsed;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public String getPreFetchUrl() {
        return preFetchUrl;
    }

    public int getPrivacySettingType() {
        return privacySettingType;
    }

    public int getProjectType() {
        return projectType;
    }

    public String getRequestType() {
        return requestType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTimeLastUsed() {
        return timeLastUsed;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public WechatLoginInfo getWechatLoginInfo() {
        return wechatLoginInfo;
    }

    /**
     * Exact match on 0; a projectType outside 0 to 3 makes this and the other three kind checks
     * all false.
     */
    public boolean isApplet() {
        return projectType == 0;
    }

    public boolean isComponent() {
        return projectType == 2;
    }

    public boolean isGame() {
        return projectType == 1;
    }

    /**
     * Compares against the enum constant's name; a null requestType gives false because equals is
     * called on the constant's name.
     */
    public boolean isLocalInterfaceApplet() {
        return IFinAppletRequest.Type.LOCAL_INTERFACE.name().equals(requestType);
    }

    public boolean isNeedCrt() {
        return needCrt;
    }

    public boolean isOfflineWeb() {
        return projectType == 3;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppTag(List<String> appTag) {
        this.appTag = appTag;
    }

    public void setAppletType(String appletType) {
        this.appletType = appletType;
    }

    public void setBackgroundFetchUrl(String backgroundFetchUrl) {
        this.backgroundFetchUrl = backgroundFetchUrl;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setCoreDescription(String coreDescription) {
        this.coreDescription = coreDescription;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDeveloperStatus(int developerStatus) {
        this.developerStatus = developerStatus;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * Normalises null to an empty string, unlike the constructor, which stores the argument as
     * given.
     */
    public void setFileMd5(String fileMd5) {
        if (fileMd5 == null) {
            this.fileMd5 = "";
        } else {
            this.fileMd5 = fileMd5;
        }
    }

    /**
     * A null argument is ignored, so frameworkInfo cannot be cleared here; a non-null one also
     * overwrites frameworkVersion, even a value set earlier.
     */
    public void setFrameworkInfo(FrameworkInfo frameworkInfo) {
        if (frameworkInfo != null) {
            this.frameworkInfo = frameworkInfo;
            this.frameworkVersion = frameworkInfo.getVersion();
        }
    }

    public void setFtpkgSha256(String ftpkgSha256) {
        this.ftpkgSha256 = ftpkgSha256;
    }

    public void setFtpkgUrl(String ftpkgUrl) {
        this.ftpkgUrl = ftpkgUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInGrayRelease(boolean inGrayRelease) {
        this.inGrayRelease = inGrayRelease;
    }

    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedCrt(boolean needCrt) {
        this.needCrt = needCrt;
    }

    public void setNumberUsed(int numberUsed) {
        this.numberUsed = numberUsed;
    }

    public void setPackageConfig(PackageConfig packageConfig) {
        this.packageConfig = packageConfig;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreFetchUrl(String preFetchUrl) {
        this.preFetchUrl = preFetchUrl;
    }

    public void setPrivacySettingType(int privacySettingType) {
        this.privacySettingType = privacySettingType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimeLastUsed(long timeLastUsed) {
        this.timeLastUsed = timeLastUsed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public void setWechatLoginInfo(WechatLoginInfo wechatLoginInfo) {
        this.wechatLoginInfo = wechatLoginInfo;
    }

    /**
     * Builds a new FinAppInfo on each call, renaming fields on the way (developer to user id, icon
     * to avatar, name to title). Lists and maps are passed as the same objects, so changes made
     * through either side show up in the other.
     */
    public FinAppInfo toFinAppInfo() {
        FinAppInfo info = new FinAppInfo();
        info.setRequestType(requestType);
        info.setAppId(id);
        info.setCodeId(codeId);
        info.setAppType(appletType);
        info.setUserId(developer);
        info.setDeveloperStatus(developerStatus);
        info.setAppPath(path);
        info.setAppAvatar(icon);
        info.setAppDescription(description);
        info.setCoreDescription(coreDescription);
        info.setAppTitle(name);
        info.setAppThumbnail(thumbnail);
        info.setAppVersion(version);
        info.setAppVersionDescription(versionDescription);
        info.setSequence(sequence);
        info.setGrayVersion(inGrayRelease);
        info.setGroupId(groupId);
        info.setGroupName(groupName);
        // Needs this. because the local variable named info shadows the field.
        info.setInfo(this.info);
        info.setWechatLoginInfo(wechatLoginInfo);
        info.setAppTag(appTag);
        info.setPrivacySettingType(privacySettingType);
        info.setPackageConfig(packageConfig);
        info.setProjectType(projectType);
        info.setFrameworkVersion(frameworkVersion);
        info.setFrameworkInfo(frameworkInfo);
        // Passes the raw field, which may be null, not the empty string getFileMd5 would give.
        info.setMd5(this.fileMd5);
        info.setPackages(this.packages);
        info.setExtraData(this.extraData);
        info.setUrl(this.url);
        info.setCreatedBy(this.createdBy);
        info.setCreatedTime(this.createdTime);
        info.setFtpkgSha256(this.ftpkgSha256);
        info.setFtpkgUrl(this.ftpkgUrl);
        return info;
    }
}
