/*
 * App identity for a quick app, adding a package name and certificate hash to the app id held by
 * AppIdentity. Two instances are equal only when both are QuickAppIdentity objects accepted by
 * each other's canEqual. Their AppIdentity parts must also match, along with both strings, where
 * null equals null.
 */
package com.huawei.hms.support.api.keyring.credential;

import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
public class QuickAppIdentity extends AppIdentity {

    @Getter
    private final String packageName;
    @Getter
    private final String certHash;

    public QuickAppIdentity(String appId, String packageName, String certHash) {
        super(appId);
        this.packageName = packageName;
        this.certHash = certHash;
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof QuickAppIdentity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QuickAppIdentity)) {
            return false;
        }
        QuickAppIdentity other = (QuickAppIdentity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String thisPackageName = getPackageName();
        String otherPackageName = other.getPackageName();
        if (thisPackageName == null ? otherPackageName != null : !thisPackageName.equals(otherPackageName)) {
            return false;
        }
        String thisCertHash = getCertHash();
        String otherCertHash = other.getCertHash();
        return thisCertHash == null ? otherCertHash == null : thisCertHash.equals(otherCertHash);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        String thisPackageName = getPackageName();
        // Each field is folded in as result*59 plus its hash, or 43 for null. For example, a null
        // package name and a null cert hash give (base*59+43)*59+43.
        result = result * 59 + (thisPackageName == null ? 43 : thisPackageName.hashCode());
        String thisCertHash = getCertHash();
        return result * 59 + (thisCertHash == null ? 43 : thisCertHash.hashCode());
    }
}
