/*
 * Static helpers that either launch a fast app or open the search screen. A fast app is launched
 * through LaunchActivityTask with package, source and nonadapt-type extras, and search is opened
 * from a fragment.
 */
package com.huawei.fastapp.app.card.support;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.search.SearchFastAppActivity;
import com.huawei.fastapp.utils.FastAppLog;

public class OpenAppUtils {
    private static final String TAG = "OpenAppUtils";

    /**
     * Open Fast App
     * @param packagename Package Name
     * @param nonadaptType NonadaptType
     * @param context Context
     */
    public static void openFastApp(String packagename, int nonadaptType, Context context) {
        Intent intent = new Intent();
        // The source extra is always the fixed value "fastappList_other", while the package and
        // type come from the caller.
        intent.putExtra("rpk_load_package", packagename);
        intent.putExtra("rpk_load_source", "fastappList_other");
        intent.putExtra("rpk_nonadaptType", nonadaptType);
        LaunchActivityTask task = new LaunchActivityTask(context);
        task.execute(new Intent[]{intent});
    }

    /**
     * Open Search
     * @param fragment Fragment
     */
    public static void openSearch(Fragment fragment) {
        FastAppLog.debug(TAG, "openSearch");
        // A fragment that is not attached to an activity returns null here, and then nothing is
        // started.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            // With CLEAR_TOP and SINGLE_TOP, an existing search activity in the task has the
            // activities above it cleared. That instance then receives the intent instead of a new
            // one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(activity, SearchFastAppActivity.class);
            fragment.startActivity(intent);
        }
    }

}
