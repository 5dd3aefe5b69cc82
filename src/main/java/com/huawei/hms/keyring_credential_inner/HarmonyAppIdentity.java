/*
 * App identity that adds a package name and a certificate hash to the fields of AppIdentity, with
 * value-based equality, hashing and text form. equals first checks the type and the symmetric
 * canEqual test, then defers to AppIdentity.equals, then compares packageName and certHash,
 * treating two nulls as equal. hashCode folds the same two fields into the parent hash, so equal
 * objects hash alike.
 */
package com.huawei.hms.keyring_credential_inner;

import com.huawei.hms.support.api.keyring.credential.AppIdentity;

public class HarmonyAppIdentity extends AppIdentity {
    private String certHash;
    private String packageName;

    @Override // com.huawei.hms.support.api.keyring.credential.AppIdentity
    public boolean canEqual(Object obj) {
        return obj instanceof HarmonyAppIdentity;
    }

    @Override // com.huawei.hms.support.api.keyring.credential.AppIdentity
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HarmonyAppIdentity)) {
            return false;
        }
        HarmonyAppIdentity harmonyAppIdentity = (HarmonyAppIdentity) obj;
        // Calling canEqual on the other object keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!harmonyAppIdentity.canEqual(this) || !super.equals(obj)) {
            return false;
        }
        String packageName2 = getPackageName();
        String packageName3 = harmonyAppIdentity.getPackageName();
        if (packageName2 != null ? !packageName2.equals(packageName3) : packageName3 != null) {
            return false;
        }
        String certHash2 = getCertHash();
        String certHash3 = harmonyAppIdentity.getCertHash();
        return certHash2 != null ? certHash2.equals(certHash3) : certHash3 == null;
    }

    public String getCertHash() {
        return this.certHash;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override // com.huawei.hms.support.api.keyring.credential.AppIdentity
    public int hashCode() {
        int hashCode = super.hashCode();
        String packageName2 = getPackageName();
        // A null field contributes 43; for example, a super hash of 1 with a null packageName
        // gives 59 + 43 = 102.
        int hashCode2 = (hashCode * 59) + (packageName2 == null ? 43 : packageName2.hashCode());
        String certHash2 = getCertHash();
        return (hashCode2 * 59) + (certHash2 != null ? certHash2.hashCode() : 43);
    }

    @Override // com.huawei.hms.support.api.keyring.credential.AppIdentity
    public String toString() {
        return "HarmonyAppIdentity(super=" + super.toString() + ", packageName=" + getPackageName() + ", certHash=" + getCertHash() + ")";
    }

    protected HarmonyAppIdentity() {
        super(null);
    }
}
