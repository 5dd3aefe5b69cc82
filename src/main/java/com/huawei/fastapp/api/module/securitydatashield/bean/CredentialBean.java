/*
 * Mirrors a keyring Credential as a fastjson-serializable bean and turns it back into a
 * Credential. The Credential constructor copies the metadata and maps the CredentialType enum to
 * an int code. It also wraps the owner and each shared-with identity in an AppIdentityBean.
 * buildCredential reverses the type mapping, encodes newContent as UTF-8 and rebuilds the shared
 * identities through AppIdentityBean.buildAppIdentity. Content is never read from the source
 * credential, so the built credential carries bytes only when setNewContent supplied them.
 * Equality and hashing use only username, type and owner.
 */
package com.huawei.fastapp.api.module.securitydatashield.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.Credential;
import com.huawei.hms.support.api.keyring.credential.CredentialType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CredentialBean {
    /**
     * 内容的默认charset
     */
    public static final Charset CONTENT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Int codes stored in type; TYPE_INVALID marks a CredentialType outside the three handled
     * values, and buildCredential turns it, or any other unknown number, into a null
     * CredentialType.
     */
    public static final int TYPE_INVALID = -1;

    public static final int TYPE_PASSWORD = 0;

    public static final int TYPE_TOKEN = 1;

    public static final int TYPE_FEDERATION = 2;

    @JSONField
    private String avatarUrl;

    @JSONField
    private String displayName;

    /**
     * Non-null after wrapping a Credential, because parseCredential wraps even a null owner into
     * an empty AppIdentityBean; equals and hashCode depend on this field.
     */
    @JSONField
    private AppIdentityBean owner;

    /**
     * Null when the source credential had no shared-with list; buildCredential treats null and
     * empty alike and passes null on.
     */
    @JSONField
    private List<AppIdentityBean> sharedWith;

    @JSONField
    private Boolean syncable;

    @JSONField
    private String tag;

    /**
     * The three timestamps are only filled from the source credential or through setters;
     * buildCredential does not pass them to the new Credential.
     */
    @JSONField
    private long timeCreated;

    @JSONField
    private long timeUpdated;

    @JSONField
    private long timeUsed;

    /**
     * Plain-text content to encode when building; parseCredential never fills it, so it stays null
     * until setNewContent is called.
     */
    @JSONField
    private String newContent;

    @JSONField
    private int type;

    @JSONField
    private String username;

    @JSONField
    private Boolean userAuth;

    /**
     * 构造器
     */
    public CredentialBean() {
    }

    /**
     * 包装{@link Credential}
     *
     * @param appCredential {@link Credential}
     */
    public CredentialBean(@NonNull Credential appCredential) {
        parseCredential(appCredential);
    }

    /**
     * 从{@link Credential}包装数据
     *
     * @param appCredential {@link Credential}
     * @return this
     */
    private CredentialBean parseCredential(@NonNull Credential appCredential) {
        // Each shared identity is wrapped one by one, so an unsupported AppIdentity subclass
        // throws IllegalArgumentException from here and the bean is not created.
        if (appCredential.getSharedWith() != null) {
            sharedWith = new ArrayList<>(appCredential.getSharedWith().size());
            for (AppIdentity appIdentity : appCredential.getSharedWith()) {
                sharedWith.add(new AppIdentityBean(appIdentity));
            }
        } else {
            sharedWith = null;
        }

        // Maps the enum to the int codes; any constant other than the three handled ones becomes
        // TYPE_INVALID.
        CredentialType appCredentialType = appCredential.getType();
        switch (appCredentialType) {
            case PASSWORD:
                type = TYPE_PASSWORD;
                break;
            case TOKEN:
                type = TYPE_TOKEN;
                break;
            case FEDERATION:
                type = TYPE_FEDERATION;
                break;
            default:
                type = TYPE_INVALID;
        }

        avatarUrl = appCredential.getAvatarUrl();
        displayName = appCredential.getDisplayName();
        // A null owner still yields a bean, one with an empty type whose buildAppIdentity returns
        // null.
        owner = new AppIdentityBean(appCredential.getOwner());
        syncable = appCredential.getSyncable();
        tag = appCredential.getTag();
        timeCreated = appCredential.getTimeCreated();
        timeUpdated = appCredential.getTimeUpdated();
        timeUsed = appCredential.getTimeUsed();
        userAuth = appCredential.getUserAuth();
        username = appCredential.getUsername();

        return this;
    }

    /**
     * 构造{@link Credential}
     *
     * @return {@link Credential}
     */
    public Credential buildCredential() {
        // TYPE_INVALID and any unknown number leave this null when it is passed to the Credential
        // constructor.
        CredentialType appCredentialType = null;
        switch (type) {
            case TYPE_PASSWORD:
                appCredentialType = CredentialType.PASSWORD;
                break;
            case TYPE_TOKEN:
                appCredentialType = CredentialType.TOKEN;
                break;
            case TYPE_FEDERATION:
                appCredentialType = CredentialType.FEDERATION;
                break;
            default:
        }

        // Encodes with CONTENT_CHARSET, so "ab" gives two bytes and a character such as é takes
        // two bytes on its own; null content passes null.
        byte[] newBytes = newContent == null ? null : newContent.getBytes(CONTENT_CHARSET);
        Credential appCredential = new Credential(username, appCredentialType, userAuth, newBytes);
        appCredential.setAvatarUrl(avatarUrl);
        appCredential.setDisplayName(displayName);
        appCredential.setSyncable(syncable);
        appCredential.setTag(tag);
        List<AppIdentity> sharedWithList = null;
        // A null list and an empty list both lead to setSharedWith(null); an entry with an
        // unrecognised type adds a null element, since buildAppIdentity returns null for it.
        if (sharedWith != null && sharedWith.size() > 0) {
            sharedWithList = new ArrayList<>(sharedWith.size());
            for (AppIdentityBean appIdentityBean : sharedWith) {
                sharedWithList.add(appIdentityBean.buildAppIdentity());
            }
        }
        appCredential.setSharedWith(sharedWithList);

        return appCredential;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CredentialBean)) {
            return false;
        }

        CredentialBean bean = (CredentialBean) o;
        // Only username, type and owner decide equality, with owner compared through
        // AppIdentityBean.equals, so beans that differ only in tag, content or timestamps are
        // equal.
        return Objects.equals(bean.getUsername(), getUsername()) &&
                bean.getType() == getType() &&
                Objects.equals(bean.getOwner(), getOwner());
    }

    /**
     * 获取凭证头像 Url
     *
     * @return 凭证头像 Url
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 获取显示名
     *
     * @return 显示名
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取新凭据内容，用于构造{@link Credential}的内容
     *
     * @return 新凭据内容
     */
    public String getNewContent() {
        return newContent;
    }

    /**
     * 获取凭证所有者信息
     *
     * @return 凭证所有者信息
     */
    public AppIdentityBean getOwner() {
        return owner;
    }

    /**
     * 获取凭证共享对象列表
     *
     * @return 凭证共享对象列表
     */
    public List<AppIdentityBean> getSharedWith() {
        return sharedWith;
    }

    /**
     * 获取是否凭证自动同步
     *
     * @return 凭证是否自动同步
     */
    public Boolean getSyncable() {
        return syncable;
    }

    /**
     * 标签名。
     *
     * @return 标签名
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取凭证创建时间
     *
     * @return 凭证创建时间
     */
    public long getTimeCreated() {
        return timeCreated;
    }

    /**
     * 获取凭证更新时间
     *
     * @return 凭证更新时间
     */
    public long getTimeUpdated() {
        return timeUpdated;
    }

    /**
     * 获取凭证使用时间
     *
     * @return 凭证使用时间
     */
    public long getTimeUsed() {
        return timeUsed;
    }

    /**
     * 获取凭证类型
     *
     * @return 凭证类型 {@link #TYPE_PASSWORD}, {@link #TYPE_TOKEN} 或 {@link #TYPE_FEDERATION} 或 {@link #TYPE_INVALID}
     */
    public int getType() {
        return type;
    }

    /**
     * 获取是否需要用户身份验证
     *
     * @return 是否需要用户身份验证
     */
    public Boolean getUserAuth() {
        return userAuth;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Concatenates username, the int type and the owner's JSON text, and string concatenation
        // renders null as "null": username "u1", type 0 and a null owner hash the string
        // "u10null". It uses the same three fields as equals.
        return (getUsername() + getType() + getOwner()).hashCode();
    }

    /**
     * 设置凭证头像 Url
     *
     * @param avatarUrl 凭证头像 Url
     * @return this
     */
    public CredentialBean setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * 设置凭证显示名
     *
     * @param displayName 凭证显示名
     * @return this
     */
    public CredentialBean setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * 设置新凭据内容，为null时保持原值
     *
     * @param newContent 凭据内容
     * @return this
     */
    public CredentialBean setNewContent(String newContent) {
        // A null argument is ignored rather than clearing the stored content, so content once set
        // cannot be reset to null through this setter.
        if (newContent != null) {
            this.newContent = newContent;
        }
        return this;
    }

    /**
     * 设置凭证所有者信息
     *
     * @param owner {@link AppIdentityBean} 凭证所有者信息
     * @return this
     */
    public CredentialBean setOwner(AppIdentityBean owner) {
        this.owner = owner;
        return this;
    }

    /**
     * 设置凭证共享对象
     *
     * @param sharedWith {@link AppIdentityBean} 凭证共享对象
     * @return this
     */
    public CredentialBean setSharedWith(List<AppIdentityBean> sharedWith) {
        this.sharedWith = sharedWith;
        return this;
    }

    /**
     * 设置凭证是否自动同步
     *
     * @param syncable 凭证是否自动同步
     * @return this
     */
    public CredentialBean setSyncable(Boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /**
     * 设置标签名
     *
     * @param tag 标签名
     * @return this
     */
    public CredentialBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 设置凭证创建时间
     *
     * @param timeCreated 凭证创建时间
     * @return this
     */
    public CredentialBean setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
        return this;
    }

    /**
     * 设置凭证更新时间
     *
     * @param timeUpdated 凭证更新时间
     * @return this
     */
    public CredentialBean setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
        return this;
    }

    /**
     * 设置凭证使用时间
     *
     * @param timeUsed 凭证使用时间
     * @return this
     */
    public CredentialBean setTimeUsed(long timeUsed) {
        this.timeUsed = timeUsed;
        return this;
    }

    /**
     * 设置凭据类型
     *
     * @param type 凭证类型 {@link #TYPE_PASSWORD}, {@link #TYPE_TOKEN} 或 {@link #TYPE_FEDERATION} 或 {@link #TYPE_INVALID}
     * @return this
     */
    public CredentialBean setType(int type) {
        // The value is not checked against the constants; an unknown code builds a Credential with
        // a null type.
        this.type = type;
        return this;
    }

    /**
     * 设置是否需要用户身份验证
     *
     * @param userAuth 是否需要用户身份验证
     * @return this
     */
    public CredentialBean setUserAuth(Boolean userAuth) {
        this.userAuth = userAuth;
        return this;
    }

    /**
     * 设置用户名
     *
     * @param username 用户名
     * @return this
     */
    public CredentialBean setUsername(String username) {
        this.username = username;
        return this;
    }

}
