// Stand-in for the swan SDK's container controller (outside code): the running program and its exit.
package com.baidu.swan.apps.lifecycle;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.runtime.config.SwanAppConfigData;
import com.baidu.swan.apps.util.SwanAppUIUtils;

import java.util.List;

public final class SwanAppController {
    private static final SwanAppController INSTANCE = new SwanAppController();

    private SwanAppController() {
    }

    public static SwanAppController getInstance() {
        return INSTANCE;
    }

    private SwanAppConfigData mConfigData;
    private boolean mCollectionPolicyStopped;

    /** The running program's app.json; none until a container sets it. */
    public synchronized SwanAppConfigData getConfigData() {
        return mConfigData;
    }

    public synchronized void setConfigData(SwanAppConfigData configData) {
        mConfigData = configData;
    }

    /** A detail page is open over the program: its collection-policy flow waits. */
    public synchronized void requestCollectionPolicyStopFlag() {
        mCollectionPolicyStopped = true;
    }

    public synchronized void requestCollectionPolicyContinueFlag() {
        mCollectionPolicyStopped = false;
    }

    public synchronized boolean isCollectionPolicyStopped() {
        return mCollectionPolicyStopped;
    }

    public SwanApp getSwanApp() {
        return Swan.get().getApp();
    }

    /** Closes the container of the running smart program. */
    public void exit() {
        Activity activity = Swan.get().getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        Swan.get().attach(null, null);
    }

    /** The swan core (JS framework) version; none is installed in this host. */
    public long getCoreVersion() {
        return 0L;
    }

    public boolean isSupportDebug() {
        return false;
    }

    /** The page fragment in front in the program's container, if it shows one. */
    public SwanAppBaseFragment getTopSwanAppFragment() {
        Activity activity = Swan.get().getActivity();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SwanAppBaseFragment) {
                return (SwanAppBaseFragment) fragments.get(i);
            }
        }
        return null;
    }

    public Pair<Integer, Integer> getCurScreenSize() {
        return SwanAppUIUtils.getCurScreenSize(Swan.get().getActivity());
    }
}
