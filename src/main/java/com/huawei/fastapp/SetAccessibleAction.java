/*
 * Wraps a reflective accessibility change as a PrivilegedAction that sets the stored flag on the
 * stored object when run.
 */
package com.huawei.fastapp;

import java.lang.reflect.AccessibleObject;
import java.security.PrivilegedAction;

/**
 * Convenience class for calling AccessibleObject.setAccessible() from within a doPrivileged block.
 */
public class SetAccessibleAction implements PrivilegedAction<Object> {
    public AccessibleObject accessibleObject;
    public boolean flag;

    public SetAccessibleAction(AccessibleObject accessibleObject, boolean flag) {
        this.accessibleObject = accessibleObject;
        this.flag = flag;
    }

    @Override
    public Object run() {
        // Any exception that setAccessible throws propagates out of run; the null return carries
        // no result.
        accessibleObject.setAccessible(flag);
        return null;
    }
}
