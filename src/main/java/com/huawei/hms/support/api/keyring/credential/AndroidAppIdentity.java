/*
 * Adds a package name and a certificate hash to the name-based identity, so two Android identities
 * are equal only when name, package and hash all match. canEqual is narrowed to this subclass, and
 * the parent's two-way canEqual test then keeps equality symmetric against other AppIdentity
 * kinds.
 */
package com.huawei.hms.support.api.keyring.credential;

/**
 * An Android app: its package and signing certificate hash.
 */
public class AndroidAppIdentity extends AppIdentity {
    private String packageName;

    private String certHash;

    /**
     * Leaves every field null; being private, it can be reached only from inside this class.
     */
    private AndroidAppIdentity() {
    }

    public AndroidAppIdentity(String name, String packageName, String certHash) {
        super(name);
        this.packageName = packageName;
        this.certHash = certHash;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertHash() {
        return certHash;
    }

    /**
     * Narrowing this check makes AppIdentity.equals on another identity kind return false when it
     * is given an Android one.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof AndroidAppIdentity;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o) || !(o instanceof AndroidAppIdentity)) {
            return false;
        }
        AndroidAppIdentity other = (AndroidAppIdentity) o;
        // super.equals has already checked the name and that both sides accept each other, so only
        // the two added fields are left to compare.
        return java.util.Objects.equals(packageName, other.packageName) && java.util.Objects.equals(certHash, other.certHash);
    }

    @Override
    public int hashCode() {
        // Starts from the parent's name hash and multiplies by 59 before adding each field, where
        // a null field adds 0; with all three fields null the result is (102 * 59) * 59 = 355062.
        return (super.hashCode() * 59 + java.util.Objects.hashCode(packageName)) * 59 + java.util.Objects.hashCode(certHash);
    }
}
