/*
 * Runs housekeeping when an atomic service window opens or closes. Closing goes straight to
 * AscfCloseHelper. Opening queues one background task that first requests a rule engine fetch and
 * then runs the app-open handling.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;

import com.huawei.fastapp.ascf.IAscfCommonAdapter;
import com.huawei.fastapp.AscfCloseHelper;
import com.huawei.fastapp.RuleEngineManager;
import com.huawei.fastapp.AppOpenManager;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.RuleEngineLoader;

import java.util.Iterator;
import java.util.function.Consumer;

public class AscfCommonAdapter implements IAscfCommonAdapter {

    private void fetchRuleEngine() {
        // only the first package of the white list is fetched
        Iterator<String> iterator = RuleEngineManager.getInstance().getWhiteList().iterator();
        // An empty white list means no fetch is requested, and opening still continues.
        if (iterator.hasNext()) {
            RuleEngineLoader.fetch(iterator.next());
        }
    }

    @Override
    public void onClose(Activity activity, Consumer<Boolean> releaseResource) {
        AscfCloseHelper.handleClose(activity, releaseResource);
    }

    @Override
    public void onOpenSuccess(Activity activity, Consumer<Boolean> completeOnOpen) {
        // The fetch is requested before handleAppOpen runs, because both run in this single task.
        // The completeOnOpen consumer is not invoked here.
        ExecutorManager.getBackgroundExecutor().execute(() -> {
            //fetch rule engine
            fetchRuleEngine();
            AppOpenManager.getInstance().handleAppOpen(activity, false, null, null, null);
        });
    }
}
