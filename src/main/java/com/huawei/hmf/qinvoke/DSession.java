package com.huawei.hmf.qinvoke;

/**
 * The invocation context.
 *
 */
public final class DSession {
    private Object mTarget;
    private String mTargetName;
    private boolean misAssigned = false;

    private DSession() {
    }

    /**
     * Create Session object.
     * @return the session object
     */
    public static DSession create() {
        return new DSession();
    }

    /**
     * Get target object by name
     * @param name the target object's name
     * @return the object 
     * @throws RuntimeException if the session is unassigned or the name does not match
     */
    public Object getTarget(String name) throws RuntimeException {
        // setTarget must be called first, otherwise IllegalStateException is thrown.
        if (!misAssigned) throw new IllegalStateException("The session is unassigned");

        // The name must equal the one given to setTarget. A null name never matches, even when the
        // target was set under a null name.
        if(name == null || !name.equals(mTargetName)) {
            throw new IllegalArgumentException("Can not found the target by the '" + name + "'");
        }

        return mTarget;
    }

    /**
     * Whether the session is assigned or not.
     * @return true if a target has been set
     */
    public boolean isAssigned() {
        return misAssigned;
    }

    /**
     * Sets target object to the session.
     * @param name the target object's name  
     * @param target the target object 
     */
    public void setTarget(String name, Object target) {
        // A session holds one target, so a later call replaces the earlier name and target.
        this.mTarget = target;
        this.mTargetName = name;
        this.misAssigned = true;
    }
}
