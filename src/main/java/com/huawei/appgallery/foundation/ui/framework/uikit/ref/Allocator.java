/*
 * Places objects in the process-wide ObjectPool and keeps the ids it receives, so that dealloc can
 * remove them all at once. alloc returns a ReferenceType carrying both the id and the object.
 * Saving and restoring pass this object and a Bundle to a MessageCodec, either directly or through
 * an Intent extra under the key _allocator.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

public class Allocator {
    private List<Long> allocatedID = new ArrayList<>();

    private transient MessageCodec codec = new MessageCodec();

    public <T> ReferenceType<T> alloc(T t) {
        Long id = ObjectPool.getInstance().add(t);
        allocatedID.add(id);
        return new ReferenceType<>(id, t);
    }

    /**
     * Removes every id this allocator handed out, then forgets them, so a second call does
     * nothing.
     */
    public void dealloc() {
        for (Long id : allocatedID) {
            ObjectPool.getInstance().remove(id);
        }
        allocatedID.clear();
    }

    public void restore(Intent intent) {
        if (intent == null) {
            return;
        }
        restore(intent.getBundleExtra("_allocator"));
    }

    public Bundle restore(Bundle bundle) {
        codec.decode(bundle, this);
        return bundle;
    }

    public void save(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("_allocator", save((new Bundle())));
    }

    public Bundle save(Bundle bundle) {
        return codec.encode(this, bundle);
    }

    @Override
    public String toString() {
        return "Allocator{" + "allocated size=" + allocatedID.size() + '}';
    }
}
