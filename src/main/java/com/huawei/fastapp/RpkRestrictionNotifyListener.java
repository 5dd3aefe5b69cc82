/*
 * Final step of the initAccountInfo chain; it refreshes rpk restrictions whether the session
 * request succeeded or failed.
 */
package com.huawei.fastapp;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

public class RpkRestrictionNotifyListener implements OnCompleteListener<String> {
    public final InitAccountInfoAuthListener listener;

    public RpkRestrictionNotifyListener(InitAccountInfoAuthListener initAccountInfoAuthListener) {
        this.listener = initAccountInfoAuthListener;
    }

    @Override
    public void onComplete(Task<String> task) {
        AccountLoginManager.invokeNotifyRpkRestriction(this.listener.runnable.manager);
    }
}
