/*
 * Record of a web app manifest for storage: built from a PwaManifestBean, then turned into
 * ContentValues keyed by column names. The constructor copies the bean's URLs, manifest JSON, icon
 * and name, and fills the rest with fixed values, a generated package name and the current time.
 * Getters and setters expose each field.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

import java.util.UUID;

public class PwaManifestInfo {
  public String manifestUrl;
  public String webPageUrl;
  public String manifestJson;
  public String packageName;
  public String appName;
  public String iconString;
  public int appVersion;
  public String hostApkName;
  public String hostApkVersion;
  public long updateTime;

  public PwaManifestInfo(PwaManifestBean mManifestBean) {
    // A null bean leaves every field at its default, null or zero, which is also what the
    // no-argument constructor produces.
    if (mManifestBean == null) {
      return;
    }

    this.manifestUrl = mManifestBean.getManifestUrl();
    this.webPageUrl = mManifestBean.getPath();
    this.iconString = mManifestBean.getIcon();
    // The icon is copied first and then cleared on the bean, so only this record still carries the
    // icon string.
    mManifestBean.setIcon("");
    this.manifestJson = mManifestBean.getManifestJson();
    // TextUtils.isEmpty treats null as empty too, so a missing name also falls back.
    this.appName = mManifestBean.getName();
    // Falls back to the short name when the name is empty.
    if (TextUtils.isEmpty(mManifestBean.getName())) {
      this.appName = mManifestBean.getShortName();
    }
    // The remaining fields are not read from the bean: the version starts at 1 and the host values
    // are fixed literals.
    this.appVersion = 1;
    // Each instance gets a fresh random package name, so building twice from one bean gives two
    // different names.
    this.packageName = "com.huawei.fastapp.app.pwa." + randomPackageSuffix();
    this.hostApkName = "com.huawei.browser";
    this.hostApkVersion = "1.1.1";
    this.updateTime = System.currentTimeMillis();
  }

  public PwaManifestInfo() {
    this(null);
  }

  /**
   * Takes the first three dash-separated groups of a random UUID, 8, 4 and 4 hex digits, so the
   * suffix is 16 hex characters long.
   */
  public final String randomPackageSuffix() {
    UUID uuid = UUID.randomUUID();
    String uid = uuid.toString();
    String[] aStr = uid.split("-");
    return aStr[0] + aStr[1] + aStr[2];
  }

  public String getAppName() {
    return appName;
  }

  public int getAppVersion() {
    return appVersion;
  }

  public String getHostApkName() {
    return hostApkName;
  }

  public String getHostApkVersion() {
    return hostApkVersion;
  }

  public String getIconString() {
    return iconString;
  }

  public String getManifestJson() {
    return manifestJson;
  }

  public String getManifestUrl() {
    return manifestUrl;
  }

  public String getPackageName() {
    return packageName;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public String getWebPageUrl() {
    return webPageUrl;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
  }

  public void setHostApkName(String hostApkName) {
    this.hostApkName = hostApkName;
  }

  public void setHostApkVersion(String hostApkVersion) {
    this.hostApkVersion = hostApkVersion;
  }

  public void setIconString(String iconString) {
    this.iconString = iconString;
  }

  public void setManifestJson(String manifestJson) {
    this.manifestJson = manifestJson;
  }

  public void setManifestUrl(String manifestUrl) {
    this.manifestUrl = manifestUrl;
  }

  public void setPackageName(String rpkPkgName) {
    this.packageName = rpkPkgName;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setWebPageUrl(String webPageUrl) {
    this.webPageUrl = webPageUrl;
  }

  public ContentValues toContentValues() {
    StringBuilder mInfoBuilder = new StringBuilder();
    mInfoBuilder.append("manifestUrl").append(manifestUrl);
    mInfoBuilder.append("webPageUrl").append(webPageUrl);
    mInfoBuilder.append("manifestJson ").append(manifestJson);
    mInfoBuilder.append("rpkPkgName ").append(packageName);
    mInfoBuilder.append("appName ").append(appName);
    mInfoBuilder.append("iconString").append(iconString);
    mInfoBuilder.append("appVersion ").append(appVersion);
    mInfoBuilder.append("hostApkName ").append(hostApkName);
    mInfoBuilder.append("hostApkVersion ").append(hostApkVersion);
    mInfoBuilder.append("updateTime").append(updateTime);

    // Each snake_case column key maps one field; appVersion is stored as an int and updateTime as
    // a long.
    ContentValues values = new ContentValues();
    values.put("manifest_url", manifestUrl);
    values.put("web_page_url", webPageUrl);
    values.put("manifest_json", manifestJson);
    values.put("package_name", packageName);
    values.put("app_name", appName);
    values.put("icon", iconString);
    values.put("app_version", appVersion);
    values.put("host_apk_name", hostApkName);
    values.put("host_apk_version", hostApkVersion);
    values.put("update_time", updateTime);
    return values;
  }
}
