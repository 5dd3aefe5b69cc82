/*
 * Maps generated string ids to ResultHolder objects so a result can be delivered later by id.
 * register hands out "1", "2", and so on from a counter, and invoke or invokeKeep pass the
 * arguments to the holder's setResult. Every method synchronizes on the registry, so ids stay
 * unique across threads.
 */
package com.huawei.fastapp.callback;

import com.huawei.fastapp.ResultHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds callbacks under generated ids.
 */
public class CallbackRegistry {

    private Map<String, ResultHolder> callbacks = new HashMap<String, ResultHolder>();

    private int nextId = 0;

    public synchronized String register(ResultHolder callback) {
        nextId++;
        callbacks.put("" + nextId, callback);
        return "" + nextId;
    }

    public synchronized void invoke(String id, Object args) {
        ResultHolder callback = callbacks.remove(id);
        if (callback != null) {
            callback.setResult(args);
        }
    }

    public synchronized void invokeKeep(String id, boolean isKeep, Object args) {
        // With isKeep true the entry stays for later calls; otherwise it is removed so the id
        // fires once. An unknown id does nothing.
        ResultHolder callback = isKeep ? callbacks.get(id) : callbacks.remove(id);
        if (callback != null) {
            callback.setResult(args);
        }
    }

    public synchronized void clear() {
        callbacks.clear();
    }
}
