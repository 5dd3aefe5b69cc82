package com.huawei.fastapp;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The game thread's task queue: JNI posts engine calls here, and they run in posting order on the
 * game's GL thread (on the calling thread while no game view exists, as Cocos2dxHelper.runOnGLThread
 * does).
 */
public final class GameThreadQueue {
    private static final GameThreadQueue INSTANCE = new GameThreadQueue();

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private final Runnable drain = new Runnable() {
        @Override
        public void run() {
            Runnable task;
            while ((task = tasks.poll()) != null) {
                task.run();
            }
        }
    };

    private GameThreadQueue() {
    }

    public static GameThreadQueue getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        if (task == null) {
            return;
        }
        tasks.add(task);
        Cocos2dxHelper.runOnGLThread(drain);
    }
}
