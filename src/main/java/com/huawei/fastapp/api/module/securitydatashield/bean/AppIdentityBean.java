/*
 * Converts between the keyring library's AppIdentity subclasses and a flat bean that fastjson can
 * serialize. The AppIdentity constructor checks the runtime subclass and copies fields into the
 * bean. Android and quick-app identities supply name, package name and cert hash, while web
 * identities supply name and domain. The kind found is recorded in type. buildAppIdentity reads
 * type back to choose which subclass to create, so a bean filled through setters needs one of the
 * three APP_TYPE values to give a non-null identity. Equality compares all five fields, and the
 * hash comes from the JSON text.
 */
package com.huawei.fastapp.api.module.securitydatashield.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hms.support.api.keyring.credential.AndroidAppIdentity;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.QuickAppIdentity;
import com.huawei.hms.support.api.keyring.credential.WebAppIdentity;

import java.util.Objects;

/**
 * AppIdentity 包装类
 *
 */
public class AppIdentityBean {
    /**
     * AppIdentity 为Android应用
     */
    public static final String APP_TYPE_ANDROID = "android_app";

    /**
     * AppIdentity 为快应用
     */
    public static final String APP_TYPE_QUICKAPP = "quick_app";

    /**
     * AppIdentity 为web网页
     */
    public static final String APP_TYPE_WEB = "web";

    private static final String TAG = "AppIdentityWrapperBean";

    /**
     * App 包名
     */
    @JSONField
    private String packageName;

    /**
     * 网页的 domain
     */
    @JSONField
    private String domain;

    /**
     * App 签名
     */
    @JSONField
    private String certHash;

    /**
     * App 名字
     */
    @JSONField
    private String name;

    /**
     * App 类型
     *
     * @see #APP_TYPE_ANDROID
     * @see #APP_TYPE_QUICKAPP
     * @see #APP_TYPE_WEB
     */
    @JSONField
    private String type = "";

    /**
     * 构造器
     */
    public AppIdentityBean() {
    }

    /**
     * 构造器
     *
     * @param appIdentity {@link AppIdentity}
     */
    public AppIdentityBean(AppIdentity appIdentity) {
        // A null identity leaves every field unset and type empty, so buildAppIdentity on this
        // bean returns null; an unsupported subclass makes this constructor throw
        // IllegalArgumentException.
        parseAppIdentity(appIdentity);
    }

    /**
     * 解析 {@link AppIdentity}
     *
     * @param appIdentity {@link AppIdentity}
     * @return this
     */
    private AppIdentityBean parseAppIdentity(@Nullable AppIdentity appIdentity) {
        if (appIdentity == null) {
            return null;
        }

        name = appIdentity.getName();

        // The instanceof chain decides type, and fields the matched kind does not use stay null: a
        // WebAppIdentity sets only name and domain, leaving packageName and certHash null.
        if (appIdentity instanceof AndroidAppIdentity) {
            type = APP_TYPE_ANDROID;
            AndroidAppIdentity androidAppIdentity = (AndroidAppIdentity) appIdentity;
            packageName = androidAppIdentity.getPackageName();
            certHash = androidAppIdentity.getCertHash();
        } else if (appIdentity instanceof QuickAppIdentity) {
            type = APP_TYPE_QUICKAPP;
            QuickAppIdentity quickAppIdentity = (QuickAppIdentity) appIdentity;
            packageName = quickAppIdentity.getPackageName();
            certHash = quickAppIdentity.getCertHash();
        } else if (appIdentity instanceof WebAppIdentity) {
            type = APP_TYPE_WEB;
            WebAppIdentity webAppIdentity = (WebAppIdentity) appIdentity;
            domain = webAppIdentity.getDomain();
        } else {
            // Any other AppIdentity subclass is rejected here, which also stops a CredentialBean
            // from being built from a credential that contains one.
            throw new IllegalArgumentException("invalid appIdentity type");
        }

        return this;
    }

    /**
     * 构造{@link AppIdentity}
     *
     * @return {@link AppIdentity}
     */
    @Nullable
    public AppIdentity buildAppIdentity() {
        AppIdentity appIdentity = null;
        // Switching on a String needs type to be non-null; the initial empty string and any value
        // outside the three constants fall to default and give null.
        switch (type) {
            case APP_TYPE_ANDROID:
                // Android and quick-app identities are rebuilt from the same three fields, and
                // domain is ignored for them.
                appIdentity = new AndroidAppIdentity(name, packageName, certHash);
                break;
            case APP_TYPE_QUICKAPP:
                appIdentity = new QuickAppIdentity(name, packageName, certHash);
                break;
            case APP_TYPE_WEB:
                // The web branch uses only name and domain, so a packageName or certHash set on a
                // web bean is dropped.
                appIdentity = new WebAppIdentity(name, domain);
                break;
            default:
                break;
        }
        return appIdentity;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AppIdentityBean)) {
            return false;
        }

        AppIdentityBean bean = (AppIdentityBean) obj;

        // Two beans are equal only when type, name, packageName, certHash and domain all match,
        // with null matching null.
        return Objects.equals(type, bean.type) &&
                Objects.equals(name, bean.name) &&
                Objects.equals(packageName, bean.packageName) &&
                Objects.equals(certHash, bean.certHash) &&
                Objects.equals(domain, bean.domain);
    }

    /**
     * 获取安全认证哈希值
     *
     * @return 安全认证哈希值
     */
    public String getCertHash() {
        return certHash;
    }

    /**
     * 获取域名，针对{@link #APP_TYPE_WEB}应用
     *
     * @return 域名
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取名字
     *
     * @return 名字
     */
    public String getName() {
        return name;
    }

    /**
     * 获取packageName，针对{@link #APP_TYPE_QUICKAPP}和{@link #APP_TYPE_ANDROID}
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * {@link AppIdentity}类型
     *
     * @return 类型{@link #APP_TYPE_ANDROID}，{@link #APP_TYPE_QUICKAPP}等
     */
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes the fastjson text from toString, so the result follows every serialized field,
        // the same fields that equals compares.
        return toString().hashCode();
    }

    /**
     * 设置安全认证哈希值
     *
     * @param certificate 安全认证哈希值
     * @return this
     */
    public AppIdentityBean setCertHash(String certificate) {
        this.certHash = certificate;
        return this;
    }

    /**
     * 设置域名
     *
     * @param domain 域名
     * @return this
     */
    public AppIdentityBean setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * 设置名字
     *
     * @param name 名字
     * @return this
     */
    public AppIdentityBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     * @return this
     */
    public AppIdentityBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * 设置类型
     *
     * @param type 类型
     * @return this
     */
    public AppIdentityBean setType(String type) {
        // The value is stored without checking; anything outside the three APP_TYPE constants
        // makes buildAppIdentity return null.
        this.type = type;
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        // Serializes the @JSONField fields with fastjson; this text is also what hashCode hashes.
        return JSON.toJSONString(this);
    }
}
