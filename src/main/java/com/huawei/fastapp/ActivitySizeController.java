/*
 * Keeps a bounded pool of weak references to recently added activities. Once the pool is full,
 * adding another finishes the oldest one. It also answers which activity sits before a given one.
 * Callers register activities through addActivity and drop them through removeActivity.
 * getPreviousActivity walks the same list and falls back to a separately stored home activity.
 * Classes added through addExcludedClass are never pooled. The instance is a lazily created
 * singleton, and addActivity and removeActivity synchronize on it.
 */
package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * activity池，仅保留顶上的页面
 *
 */

public class ActivitySizeController {
    public static final String TAG = "ActivitySizeController";

    /**
     * Capacity of the pool: with five entries held, the next add finishes and drops the entry at
     * index 0 first.
     */
    public static final int MAX_SIZE = 5;

    public static final Object lock = new Object();

    public static ActivitySizeController instance;

    /**
     * Ordered oldest first, with new entries appended. Copy-on-write lets removeActivity remove
     * entries during its own loop, and lets getPreviousActivity read without the instance lock.
     */
    public List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    public WeakReference<Activity> homeActivity = null;

    public List<Class> excludedClasses = new ArrayList<>();

    /**
     * 添加活动
     *
     * @param activity 添加的活动
     */
    public synchronized void addActivity(Activity activity){
        if (activity != null && isExcluded(activity)) {
            Logger.d(TAG, "addInstance activity is instanceof MainActivityBase");
            return;
        }
        // Eviction comes before the add, so the size never exceeds MAX_SIZE. If the evicted
        // reference is already cleared, it is simply dropped with nothing to finish.
        if (activities.size() >= MAX_SIZE) {
            WeakReference<Activity> remove = getWeakAt(activities, 0);
            removeAt(activities, 0);
            if (remove != null) {
                Activity mActivity = remove.get();
                if (mActivity != null) {
                    mActivity.finish();
                    Logger.i(TAG, "list remove i=" + 0);
                }
            }
        }
        activities.add(new WeakReference<Activity>(activity));
        Logger.i(TAG, "addInstance size=" + activities.size());
    }

    /**
     * isExcluded
     *
     * @param activity activity
     * @return isExcluded
     */
    public final boolean isExcluded(Activity activity){
        for (Class clazz : excludedClasses) {
            if (clazz != null && clazz.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    public final WeakReference<Activity> getWeakAt(List<WeakReference<Activity>> list, int index){
        return list.size() > index ? list.get(index) : null;
    }

    public final void removeAt(List list, int index){
        if (list.size() > index) {
            list.remove(index);
        }
    }

    /**
     * 获取活动池单例
     *
     * @return 活动池单例
     */
    public static ActivitySizeController getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivitySizeController();
            }
            return instance;
        }
    }

    /**
     * 移除活动
     *
     * @param activity activty
     */
    public synchronized void removeActivity(Activity activity) {
        if (!ListUtils.isNullOrEmpty(activities)) {
            // Entries whose activity has been collected are skipped, and only the first entry
            // holding this exact instance is removed.
            for (WeakReference<Activity> mActivity : activities) {
                Activity tmpActivity = mActivity.get();
                if (tmpActivity == null) {
                    continue;
                }
                if (tmpActivity == activity) {
                    activities.remove(mActivity);
                    Logger.i(TAG, "removeInstance");
                    break;
                }
            }
        }
    }

    /**
     * 获取指定活动的前一个活动
     *
     * @param activity 指定的活动
     * @return 指定活动的前一个活动
     */
    public Activity getPreviousActivity(Activity activity) {
        int index = 0;
        // Searches from the newest end. If the activity is absent, index stays 0 and the home
        // activity is returned, the same as when it is the oldest entry. For example, in [A, B,
        // C], C yields B and A yields the home activity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activity == activities.get(i).get()) {
                index = i;
                break;
            }
        }
        if (index >= 1) {
            // Null if the earlier activity has already been garbage collected.
            Activity previousActivity = activities.get(index - 1).get();
            return previousActivity;
        }
        return (homeActivity == null) ? null : homeActivity.get();
    }

    /**
     * 添加不加入活动池的页面类
     *
     * @param clazz 被排除的类
     */
    public void addExcludedClass(Class clazz) {
        if (!excludedClasses.contains(clazz)) {
            excludedClasses.add(clazz);
        }
    }

    /**
     * 设置主页面
     *
     * @param homeActivity 主页面
     */
    public void setHomeActivity(Activity homeActivity) {
        this.homeActivity = new WeakReference(homeActivity);
    }
}
