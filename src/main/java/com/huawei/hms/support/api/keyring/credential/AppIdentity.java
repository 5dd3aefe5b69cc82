package com.huawei.hms.support.api.keyring.credential;

/**
 * The app that owns, shares or asks for a credential: web, Android, quick or Harmony app; the name is shown to users.
 */
public abstract class AppIdentity {
    private String name;

    protected AppIdentity() {
    }

    protected AppIdentity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean canEqual(Object o) {
        return o instanceof AppIdentity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppIdentity) || !((AppIdentity) o).canEqual(this)) {
            return false;
        }
        String other = ((AppIdentity) o).getName();
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return 59 + (name == null ? 43 : name.hashCode());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(name=" + name + ")";
    }
}
