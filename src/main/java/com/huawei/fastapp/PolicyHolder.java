package com.huawei.fastapp;

import android.content.SharedPreferences;

/**
 * Holds the preference migration delegate.
 */
public class PolicyHolder {
    /**
     * Created eagerly. Its public delegate field is shared by every caller.
     */
    public static final PolicyHolder INSTANCE = new PolicyHolder();

    public PreferenceMigration delegate;

    /**
     * Get singleton instance.
     *
     * @return singleton.
     */
    public static PolicyHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Start migration.
     */
    public void reset() {
        getDelegate().migrate();
    }

    /**
     * Determine whether migration is necessary.
     *
     * @param sharedPreferences shared preferences.
     * @return boolean
     */
    public boolean checkPreferences(SharedPreferences sharedPreferences) {
        return getDelegate().shouldMigrate(sharedPreferences);
    }

    public final PreferenceMigration getDelegate() {
        // With no delegate set, a new UserPushPreference is built on every call, so reset and
        // checkPreferences never share that instance.
        if (this.delegate == null) {
            return new UserPushPreference();
        } else {
            return this.delegate;
        }
    }

    /**
     * Sets the migration delegate.
     *
     * @param delegate Migrations operation.
     */
    public void setDelegate(PreferenceMigration delegate) {
        this.delegate = delegate;
    }
}
