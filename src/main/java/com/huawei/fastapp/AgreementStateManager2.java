/*
 * Tracks an agreement state for each Activity in one shared map, keyed by StrUtils.objDesc of the
 * Activity and reached through the INSTANCE singleton. Entries start at STATE_INIT and move to
 * STATE_AGREED or STATE_STOPPED through setAgreementState and markStopped. hasActiveAgreement
 * counts INIT and AGREED as active. removeActivity and clearAll drop entries. Each map call works
 * from several threads, but a check and the put that follows it are separate map calls.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * agreement
 *
 */
public class AgreementStateManager2 {
    public static final int STATE_INIT = 0;

    public static final int STATE_AGREED = 1;

    public static final int STATE_STOPPED = 2;

    public static final String TAG = "AgreementStateMgr";

    public static final AgreementStateManager2 INSTANCE = new AgreementStateManager2();

    public Map<String, Integer> states = new ConcurrentHashMap<>();

    /**
     * hasActiveAgreement
     *
     * @param activity {@link Activity}
     * @return boolean
     */
    public boolean hasActiveAgreement(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityDesc = StrUtils.objDesc(activity);
        // A description that is empty or the literal text "null" is not used as a key, so such an
        // activity never counts as active.
        if (TextUtils.isEmpty(activityDesc) || activityDesc.equals("null")) {
            return false;
        }

        Integer integer = states.get(activityDesc);
        // A missing entry, STATE_STOPPED or any other stored value gives false.
        return integer != null && (integer == STATE_INIT || integer == STATE_AGREED);
    }

    /**
     * isEmpty
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return states.isEmpty();
    }

    /**
     * markStopped
     *
     * @param activity {@link Activity}
     */
    public void markStopped(Activity activity) {
        // Returns early when nothing is tracked. Otherwise only an entry that is currently INIT or
        // AGREED is overwritten, so an untracked activity never gains a STOPPED entry.
        if (states.isEmpty()) {
            return;
        }

        if (hasActiveAgreement(activity)) {
            String activityDesc = StrUtils.objDesc(activity);
            FastLogUtils.iF(TAG, "agreement stop, activity: " + activityDesc);
            states.put(activityDesc, STATE_STOPPED);
        }
    }

    /**
     * clearAll
     */
    public void clearAll() {
        states.clear();
    }

    /**
     * removeActivity
     *
     * @param activity {@link Activity}
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        String activityDesc = StrUtils.objDesc(activity);
        new StringBuilder().append("remove, activity: ").append(activityDesc);
        // Removes the entry whatever its state; a null activity is ignored.
        states.remove(activityDesc);
    }

    /**
     * setAgreementState
     *
     * @param activity {@link Activity}
     * @param newState int
     */
    public void setAgreementState(Activity activity, int newState) {
        if (activity == null) {
            return;
        }

        String activityDesc = StrUtils.objDesc(activity);
        // Logs before validation, so rejected calls are logged too.
        FastLogUtils.iF(TAG, "setAgreementState, activity: " + activityDesc + ", state: " + newState);
        if (TextUtils.isEmpty(activityDesc) || activityDesc.equals("null")) {
            return;
        }

        Integer integer = states.get(activityDesc);
        // AGREED is stored only as a step from INIT: no entry then AGREED is dropped, STOPPED then
        // AGREED is dropped, INIT then AGREED is stored. Any other newState is written
        // unconditionally.
        if (newState == STATE_AGREED && (integer == null || integer != STATE_INIT)) {
            return;
        }
        states.put(activityDesc, newState);
    }
}
