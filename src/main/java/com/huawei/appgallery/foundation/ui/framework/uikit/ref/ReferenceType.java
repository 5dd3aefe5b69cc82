/*
 * Holds a pool id and a transient cached object; get looks the id up in ObjectPool whenever the
 * cached value is null.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

public class ReferenceType<T> {
    public ReferenceType() {
    }

    private Long id;

    public T  get() {
        if (value == null) {
            value = (T) ObjectPool.getInstance().get(id);
        }
        return value;
    }

    private transient T value;

    public ReferenceType(Long id, T value) {
        this.id = id;
        this.value =value;
    }
}
