// Stand-in for the swan SDK's trace index (outside code): a value that is pulled from its updater on update.
package com.baidu.swan.apps.trace;

public class Index<T> {
    /** Gives the index's current value when asked. */
    public interface ValueUpdater<T> {
        T update() throws IllegalStateException;
    }

    private ValueUpdater<T> mUpdater;
    private T mValue;

    public synchronized Index<T> updater(ValueUpdater<T> updater) {
        mUpdater = updater;
        return this;
    }

    /** Pulls the value from the updater; an updater that can't answer leaves the last value. */
    public synchronized void update() {
        if (mUpdater == null) {
            return;
        }
        try {
            mValue = mUpdater.update();
        } catch (IllegalStateException e) {
            // the last value stays
        }
    }
}
