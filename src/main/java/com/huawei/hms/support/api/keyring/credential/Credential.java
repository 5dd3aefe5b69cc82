/*
 * Holds one credential's metadata and new content, checks the required fields, and adapts the
 * service's task results to a CredentialCallback. The public constructor takes username, type,
 * user-auth flag and content, while the package-private full constructor also fills in the id,
 * times, availability and service reference. Equality and hashing use only id, username and type,
 * so copies that differ in tag, owner, sharing or times still compare equal. The two nested
 * listeners forward either the content that was read or a mapped error code to the same callback.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.keyring_credential_inner.CredentialException;
import com.huawei.hms.keyring_credential_inner.ErrorCodeUtil;

import java.util.List;

/**
 * A stored credential (password, token or federation) and its sharing settings; the service reads its content.
 */
public class Credential {
    private String id;

    private String username;

    private CredentialType type;

    private boolean userAuth;

    /**
     * Starts true, so a credential built with the public constructor counts as available; the full
     * constructor turns a null Boolean into false.
     */
    private boolean available = true;

    private long timeCreated;

    private long timeUpdated;

    private long timeUsed;

    private String tag;

    private AppIdentity owner;

    private boolean syncable;

    private String avatarUrl;

    private String displayName;

    private List<AppIdentity> sharedWith;

    /**
     * Content set by the app; this class has a setter for it but no getter.
     */
    private byte[] newContent;

    /**
     * transient keeps the service out of Java serialization; among the constructors, only the full
     * one sets it.
     */
    protected transient CredentialHmsService credentialHmsService;

    Credential() {
    }

    public Credential(String username, CredentialType type, boolean userAuth, byte[] content) {
        this.username = username;
        this.type = type;
        this.userAuth = userAuth;
        // The array is stored as passed, so later changes the caller makes to it show up here.
        this.newContent = content;
    }

    Credential(String id, String username, CredentialType type, Boolean userAuth, Boolean available,
        long timeCreated, long timeUpdated, long timeUsed, CredentialHmsService credentialHmsService) {
        this.id = id;
        this.username = username;
        this.type = type;
        // Both Boolean parameters are null-checked before unboxing, so null becomes false instead
        // of throwing a NullPointerException.
        this.userAuth = userAuth != null && userAuth;
        this.available = available != null && available;
        this.timeCreated = timeCreated;
        this.timeUpdated = timeUpdated;
        this.timeUsed = timeUsed;
        this.credentialHmsService = credentialHmsService;
    }

    /** Username and type must be set, and owner and sharing apps must be valid identities. */
    public void checkParam(Context context) throws CredentialException {
        // The order of the checks decides which missing field is reported first when a check
        // throws, with username before type.
        ParamUtils.checkNotNull(context, "Credential.username", username);
        ParamUtils.checkNotNull(context, "Credential.type", type);
        // Owner and sharing list are optional and are checked only when set.
        if (owner != null) {
            ParamUtils.checkIdentity(context, owner);
        }
        if (sharedWith != null) {
            ParamUtils.checkIdentityList(context, "Credential.sharedWith", sharedWith, sharedWith.size());
        }
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public CredentialType getType() {
        return type;
    }

    public boolean getUserAuth() {
        return userAuth;
    }

    public boolean getAvailable() {
        return available;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public long getTimeUsed() {
        return timeUsed;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AppIdentity getOwner() {
        return owner;
    }

    public void setOwner(AppIdentity owner) {
        this.owner = owner;
    }

    public boolean getSyncable() {
        return syncable;
    }

    public void setSyncable(boolean syncable) {
        this.syncable = syncable;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<AppIdentity> getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(List<AppIdentity> sharedWith) {
        this.sharedWith = sharedWith;
    }

    public void setNewContent(byte[] newContent) {
        this.newContent = newContent;
    }

    public boolean canEqual(Object o) {
        return o instanceof Credential;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses the same two-way canEqual test as AppIdentity, so a subclass that narrows canEqual
        // never equals a plain Credential.
        if (!(o instanceof Credential) || !((Credential) o).canEqual(this)) {
            return false;
        }
        Credential other = (Credential) o;
        // Only id, username and type are compared, with type compared by reference.
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(username, other.username)
            && type == other.type;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal credentials give equal
        // hashes.
        return java.util.Objects.hash(id, username, type);
    }

    @Override
    public String toString() {
        // Prints only id, username and type, so content, owner and sharing are not part of the
        // text.
        return "Credential(id=" + id + ", username=" + username + ", type=" + type + ")";
    }

    /** Hands the content the service read to the callback. */
    protected static class ResultListener implements OnSuccessListener<byte[]> {
        private final CredentialCallback<byte[]> callback;

        public ResultListener(CredentialCallback<byte[]> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(byte[] content) {
            // Passes the byte array straight to the callback without any null check.
            callback.onSuccess(content);
        }
    }

    /** Hands a failed call's code and text to the callback. */
    protected static class ErrorListener implements OnFailureListener {
        /**
         * The wildcard lets one error listener serve callbacks of any result type.
         */
        private final CredentialCallback<?> callback;

        public ErrorListener(CredentialCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Exception e) {
            if (e instanceof ApiException) {
                // A service ApiException is first mapped by ErrorCodeUtil, and the code and
                // message of the mapped exception are what the callback receives.
                ApiException mapped = ErrorCodeUtil.mapApiException((ApiException) e);
                callback.onFailure(mapped.getStatusCode(), mapped.getMessage());
            } else {
                // Any other exception is reported as SYSTEM_INNER_ERROR, and String.valueOf gives
                // its class name and message without throwing, even when the message is null.
                callback.onFailure(CredentialErrorCode.SYSTEM_INNER_ERROR.getCode(), String.valueOf(e));
            }
        }
    }
}
