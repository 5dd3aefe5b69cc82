/*
 * Wraps a data value as a node in an element tree whose children, parent and controller come from
 * subclasses. Callers search the tree by handing a Finder to find or findAll, which passes this
 * element back to the finder. Callers can also queue callbacks that run once the element is marked
 * ready.
 */
package com.huawei.flexiblelayout.card.interation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.ElementManager;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.interation.element.finder.Finder;
import com.huawei.flexiblelayout.data.FLCardData;

import java.util.ArrayList;
import java.util.List;

public abstract class Element<T> {

    protected final T data;

    private boolean ready = false;
    private final List<OnReadyListener<T>> listeners = new ArrayList<>();

    public interface OnReadyListener<T> {
        void onReady(Element<T> element);
    }

    public Element(@NonNull T data) {
        this.data = data;
    }

    @NonNull
    public static Element<FLCardData> of(@NonNull FLCell<?> cell) {
        // Resolves the element for a cell through the shared ElementManager singleton; whether it
        // is created or reused is decided there.
        return ElementManager.getInstance().getElement(cell);
    }

    @Nullable
    public Element<T> find(@NonNull Finder finder) {
        return finder.find(this);
    }

    @NonNull
    public List<Element<T>> findAll(@NonNull Finder finder) {
        return finder.findAll(this);
    }

    @NonNull
    public T getData() {
        return data;
    }

    @Nullable
    public abstract <CTRL> CTRL getController();

    public abstract List<Element<T>> getChildren();

    public abstract Element<T> getParent();

    /**
     * If the element is already ready, the listener runs at once on the caller's thread. Otherwise
     * it waits in the list until setReady(true).
     */
    public void onReady(OnReadyListener<T> onReadyListener) {
        if (ready) {
            onReadyListener.onReady(this);
        } else {
            listeners.add(onReadyListener);
        }
    }

    /**
     * Passing false marks the element not ready and discards any waiting listeners without calling
     * them.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            // Iterates over a copy so a callback that changes the list, such as a nested setReady
            // call, cannot disturb the loop.
            List<OnReadyListener<T>> consumers = new ArrayList<OnReadyListener<T>>(listeners);
            for (OnReadyListener<T> listener : consumers) {
                listener.onReady(this);
            }
        }
        // Clearing on both paths means each queued listener is called at most once per
        // registration.
        listeners.clear(); //clear consumer
    }
}
