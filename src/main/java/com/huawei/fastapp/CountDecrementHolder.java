/*
 * Runs the superclass b first, then lowers the passed object's field o by one.
 */
package com.huawei.fastapp;

public class CountDecrementHolder extends uk {
    public CountDecrementHolder(LruCacheHolder cache) {
        super(cache);
    }

    @Override
    public void b(ag7 sv) {
        super.b(sv);
        sv.o--;
    }
}
