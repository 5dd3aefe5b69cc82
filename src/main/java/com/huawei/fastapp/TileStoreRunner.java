package com.huawei.fastapp;

/**
 * Runs the tile store work on a named thread.
 */
public final class TileStoreRunner implements Runnable {
    public final TileStore store;

    public TileStoreRunner(TileStore store){
        this.store = store;
    }

    @Override
    public final void run(){
        // The hashCode suffix keeps thread names distinct per runner. prepare must run before
        // runTasks.
        Thread.currentThread().setName("SDM-TileStoreManager-" + hashCode());
        TileStore.prepare(store);
        TileStore.runTasks(store);
    }
}
