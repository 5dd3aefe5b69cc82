/*
 * Holds a list of grantees and a list of permissions, and defines equality over them. Grantees
 * must match in order through List.equals, while permissions are compared ignoring order through
 * containsSameElements. hashCode uses only the size of the permission list, so permission lists
 * that differ only in order give equal hashes. The with methods are chaining forms of the setters.
 */
package com.huawei.fastapp;

import java.util.List;

public class PermissionGrant {
    public List<Grantee> grantees;
    public List<Permission> permissions;

    /**
     * Checks that the sizes match and that each element of list1 appears in list2. It does not
     * count duplicates, so [a, a, b] and [a, b, b] are judged the same. A null list throws, which
     * is why equals checks for null first.
     */
    public final boolean containsSameElements(final List list1, final List list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (final Object elem1 : list1) {
            if (!list2.contains(elem1)) {
                return false;
            }
        }
        return true;
    }

    public PermissionGrant() {
        super();
    }

    public PermissionGrant(List<Grantee> grantee, List<Permission> permission) {
        super();
        setGrantees(grantee);
        setPermissions(permission);
    }

    public List<Grantee> getGrantees() {
        return grantees;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setGrantees(List<Grantee> grantee) {
        this.grantees = grantee;
    }

    public void setPermissions(List<Permission> permission) {
        this.permissions = permission;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance never equals an instance of a subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PermissionGrant other = (PermissionGrant)obj;
        if (grantees == null) {
            if (other.grantees != null) {
                return false;
            }
        } else {
            if (!grantees.equals(other.grantees)) {
                return false;
            }
        }
        // Two null permission lists are equal, but a null list never equals a non-null one.
        if (permissions == null || other.permissions == null) {
            if (permissions != other.permissions) {
                return false;
            }
        } else if (!containsSameElements(permissions, other.permissions)) {
            return false;
        }
        return true;
    }

    public PermissionGrant withGrantees(List<Grantee> grantee) {
        setGrantees(grantee);
        return this;
    }

    public PermissionGrant withPermissions(List<Permission> permission) {
        setPermissions(permission);
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((grantees == null) ? 0 : grantees.hashCode());
        // Uses the size instead of the element hashes to stay consistent with order-insensitive
        // equality. For example, [read, write] and [write, read] both add 2.
        result = prime * result + ((permissions == null) ? 0 : permissions.size());
        return result;
    }

    @Override
    public String toString() {
        return "Grant [grantee=" + grantees + ", permission=" + permissions + "]";
    }
}
