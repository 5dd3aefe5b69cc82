/*
 * Builds a ProtocolCheckPolicy for an Activity. A class set through setPolicyClass is instantiated
 * by reflection through its Activity constructor; otherwise DefaultProtocolBuoyCheckPolicy is
 * used. The chosen class is static and shared by all callers.
 */
package com.huawei.appmarket.framework.startevents.agreement;

import android.app.Activity;

import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.service.export.check.ProtocolCheckPolicy;

import java.lang.reflect.Constructor;

public class ProtocolBuoyCheckPolicy {
    private static final String TAG = "ProtocolBuoyCheckPolicy";

    private static Class<? extends ProtocolCheckPolicy> policyClass;

    /**
     * Creates the registered policy, falling back to the default policy when none is set or it cannot be created.
     */
    public static ProtocolCheckPolicy createPolicy(Activity activity) {
        if (policyClass == null) {
            return new DefaultProtocolBuoyCheckPolicy(activity);
        } else {
            try {
                // The constructor taking exactly one Activity is required. setAccessible lets a
                // non-public one be used, and a missing constructor ends in the generic catch
                // below, which also returns the default.
                Constructor con = policyClass.getDeclaredConstructor(Activity.class);
                con.setAccessible(true);
                return (ProtocolCheckPolicy) con.newInstance(activity);
            } catch (InstantiationException e) {
                AppLogger.error(TAG, "can not instance class:" + policyClass);
                return new DefaultProtocolBuoyCheckPolicy(activity);
            } catch (Exception e) {
                AppLogger.error(TAG, "can not instance class:" + policyClass);
                return new DefaultProtocolBuoyCheckPolicy(activity);
            }
        }
    }

    /**
     * Passing null restores the default policy.
     */
    public static void setPolicyClass(Class<? extends ProtocolCheckPolicy> policyClass) {
        ProtocolBuoyCheckPolicy.policyClass = policyClass;
    }
}
