/*
 * Gives each activity one shared manager, cached as a tag on its content view, that finds the
 * FullScreenFragment registered under FRAGMENT_TAG and forwards enter and exit requests to it.
 * Entering reuses that fragment or creates one, sets its orientation first, then enters; exiting
 * with no fragment only logs a warning.
 */
package com.huawei.ascf.common.widget.fullscreen;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 内部使用的guard manager类，用于获取全屏的信息
 *
 */
public class FullScreenManager {
    public static final String TAG = FullScreenManager.class.getSimpleName();
    /**
     * Resource id used as the tag key on the activity's content view.
     */
    private static final int MANAGER_TAG_KEY = R.id.fast_page_full_screen_manager;

    private final FragmentManager fragmentManager;

    private FullScreenManager(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * 从别人擅自添加到view上的tag里面获取instance
     * 但是该类无法进行对外部的回调
     *
     * @param activity activity
     * @return instance
     */
    public static FullScreenManager getInstance(FragmentActivity activity) {
        // Without a content view the manager cannot be cached, so each such call returns a new,
        // uncached instance.
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            AscfTrace.i(TAG, "no content view found");
            return new FullScreenManager(activity);
        }

        Object managerObject = content.getTag(MANAGER_TAG_KEY);
        if (managerObject instanceof FullScreenManager) {
            return (FullScreenManager) managerObject;
        }

        FullScreenManager manager = new FullScreenManager(activity);
        content.setTag(MANAGER_TAG_KEY, manager);
        return manager;
    }

    @Nullable
    public FullScreenFragment findFragment() {
        // Null when nothing is registered under the tag or the registered fragment is of another
        // type.
        Fragment fragment = fragmentManager.findFragmentByTag(FullScreenFragment.FRAGMENT_TAG);
        if (fragment instanceof FullScreenFragment) {
            return (FullScreenFragment) fragment;
        }
        return null;
    }

    /**
     * 退出全屏模式
     *
     * @param view            即将退出全屏的view
     */
    public void exitFullscreen(final View view) {
        FullScreenFragment fragment = findFragment();
        if (fragment == null) {
            AscfTrace.w(TAG, "exitFullscreen failed, fragment is null");
            return;
        }
        fragment.exitFullscreen(view);
    }

    /**
     * 进入全屏模式
     *
     * @param contentView        全屏的view
     * @param callback           callback
     * @param orientation        显示的方向
     */
    public void enterFullscreen(View contentView, FullScreenCallback callback,
                                int orientation) {
        FullScreenFragment fragment = findFragment();

        if (fragment == null) {
            fragment = new FullScreenFragment();
        }
        // Set before enterFullscreen so the next onStart applies it; a fragment that is already
        // visible has passed onStart, so the new value waits for a later start.
        fragment.setOrientation(orientation);
        fragment.enterFullscreen(fragmentManager, contentView, callback);
    }
}
