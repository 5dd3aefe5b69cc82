/*
 * Launches fast apps and opens the fast-app search screen: launchFastApp packs the package name
 * and a fixed load source into an Intent and hands it to LaunchActivityTask, while openSearch
 * starts SearchFastAppActivity from the fragment's host activity.
 */
package com.huawei.fastapp.app.card.support;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.search.SearchFastAppActivity;

/**
 * 快应用启动入口
 *
 */

public class FastAppLauncher {

    /**
     * 快应用启动入口
     * @param packageName : 快应用包名
     * @param context : 上下文
     */
    public static void launchFastApp(String packageName, Context context){
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", packageName);
        intent.putExtra("rpk_load_source",
                "fastappList_other");
        new LaunchActivityTask(context).execute(intent);
    }

    /**
     * 启动搜索页面
     * @param fragment fragment
     */
    public static void openSearch(Fragment fragment){
        FragmentActivity fragmentActivity = fragment.getActivity();
        // A detached fragment has no activity, so the search page is skipped instead of building
        // an Intent without a context.
        if(fragmentActivity != null) {
            Intent intent = new Intent();
            intent.setClass(fragmentActivity, SearchFastAppActivity.class);
            fragment.startActivity(intent);
        }
    }

}
