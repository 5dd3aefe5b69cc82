/*
 * Tracks one integer state per activity in a concurrent map, keyed by the StrUtils.objDesc text of
 * the activity and shared through the INSTANCE singleton. setState records a state, but accepts
 * STATE_PENDING only when STATE_STOPPED is already recorded. stopAgreement moves an activity
 * recorded as STOPPED or PENDING to STATE_AGREED. removeState and clearStates drop entries.
 * isAgreed is the read side.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AgreementStateTracker {

    public static final int STATE_STOPPED = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_AGREED = 2;

    public static final String TAG = "AgreementStateMgr";

    /**
     * Keys are objDesc strings rather than Activity references, so two activities with the same
     * description share one entry.
     */
    public Map<String, Integer> stateMap = new ConcurrentHashMap<>();

    public static final AgreementStateTracker INSTANCE = new AgreementStateTracker();

    public boolean isAgreed(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityMark = StrUtils.objDesc(activity);
        // An empty description or the literal text "null" counts as unknown, so no map lookup
        // happens.
        if (TextUtils.isEmpty(activityMark) || activityMark.equals("null")) {
            return false;
        }
        Integer state = stateMap.get(activityMark);
        // True only for STATE_STOPPED or STATE_PENDING; STATE_AGREED, any other value, or no entry
        // give false.
        return state != null && (state == STATE_STOPPED || state == STATE_PENDING);
    }

    public boolean hasNoStates() {
        return stateMap.isEmpty();
    }

    public void stopAgreement(Activity stoppedActivity) {
        // Fast exit when nothing is tracked; otherwise only activities that isAgreed accepts are
        // overwritten with STATE_AGREED.
        if (stateMap.isEmpty()) {
            return;
        }
        if (isAgreed(stoppedActivity)) {
            String activityMark = StrUtils.objDesc(stoppedActivity);
            FastLogUtils.iF(TAG, "agreement stop, activity: " + activityMark);
            stateMap.put(activityMark, STATE_AGREED);
        }
    }

    public void clearStates() {
        stateMap.clear();
    }

    public void removeState(Activity destroyedActivity) {
        if (destroyedActivity == null) {
            return;
        }
        String activityMark = StrUtils.objDesc(destroyedActivity);
        new StringBuilder().append("remove, activity: ").append(activityMark);
        stateMap.remove(activityMark);
    }

    public void setState(Activity createdActivity, int state) {
        if (createdActivity == null) {
            return;
        }
        String activityMark = StrUtils.objDesc(createdActivity);
        FastLogUtils.iF(TAG, "setAgreementState, activity: " + activityMark + ", state: " + state);
        if (TextUtils.isEmpty(activityMark) || activityMark.equals("null")) {
            return;
        }
        Integer curState = stateMap.get(activityMark);
        // Example: with no entry or with STATE_AGREED recorded, setState(a, STATE_PENDING) leaves
        // the map unchanged, while STOPPED followed by PENDING stores 1. Any state other than
        // PENDING overwrites the entry.
        if (state == STATE_PENDING && (curState == null || curState != STATE_STOPPED)) {
            return;
        }
        stateMap.put(activityMark, state);
    }
}
