/*
 * Records a single completion: complete sets done and stores the result, overwriting any earlier
 * one, and getResult returns null until then.
 */
package com.huawei.fastapp.callback;

/**
 * Callback that stores its result once completed.
 */
public class Callback2 {

    private boolean done = false;

    private Object result;

    public void complete(Object result) {
        done = true;
        this.result = result;
    }

    public boolean isDone() {
        return done;
    }

    public Object getResult() {
        return result;
    }
}
