/*
 * Runs a task at once, or queues it while deferring is true; flushPending clears the flag and
 * hands each queued task, wrapped in a RunnableDelegate, to the current Cocos2dx activity's a
 * method in queue order.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class CocosRunnableQueue {

    public static CocosRunnableQueue instance;
    public boolean deferring = false;
    public ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();


    /**
     * Lazily creates the one shared instance on the first call.
     */
    public static CocosRunnableQueue getInstance() {
        if (instance == null) {
            instance = new CocosRunnableQueue();
        }

        return instance;
    }

    public final void runOrDefer(Runnable runnable) {

        if (runnable != null) {
            if (!deferring) {
                runnable.run();
            } else {
                pendingTasks.add(runnable);
            }
        }
    }

    public final void flushPending() {
        deferring = false;
        Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
        if (activity != null) {
            // Iterates over a copy and then clears the list; with no activity the tasks stay
            // queued, though later tasks already run at once.
            ArrayList<Runnable> pendingFlush = new ArrayList<Runnable>(pendingTasks);

            for (Runnable item : pendingFlush) {

                Runnable runnableDelegate = new RunnableDelegate(item);
                activity.a(runnableDelegate);
            }

            pendingTasks.clear();
        }
    }


}
