package com.huawei.flexiblelayout.card;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.ElementManager;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;

/**
 * The view side of one card: builds its view once and binds the card's data to it. While a cell
 * is bound, its card's element in ElementManager is ready and holds the cell.
 */
public abstract class FLCell<T extends FLCellData> {
    private View rootView;

    private T data;

    public abstract View build(FLContext context, ViewGroup parent);

    public abstract void setData(FLContext context, FLDataGroup dataGroup, T data);

    /**
     * Builds the view on the first bind, binds the data, and reports the cell ready.
     */
    public View bind(FLContext context, ViewGroup parent, FLDataGroup dataGroup, T data) {
        if (rootView == null) {
            rootView = build(context, parent);
        }
        this.data = data;
        setData(context, dataGroup, data);
        ElementManager.getInstance().updateCellReady(this, true);
        return rootView;
    }

    /**
     * Reports the cell removed; its view stays for the next bind.
     */
    public void unbind() {
        ElementManager.getInstance().updateCellReady(this, false);
        data = null;
    }

    public View getRootView() {
        return rootView;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return data instanceof FLCardData ? ((FLCardData) data).getType() : null;
    }
}
