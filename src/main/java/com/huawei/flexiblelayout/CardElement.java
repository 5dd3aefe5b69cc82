/*
 * Wraps one FLCardData as a tree element that can be bound to at most one FLCell at a time.
 * ElementManager calls attachCell and detachCell as cells come and go. getChildren and getParent
 * look up neighbouring elements through ElementManager and keep only those with a bound cell, so
 * the tree seen through them holds only attached cells.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.interation.ControllerProvider;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardElement extends Element<FLCardData> {

    @Nullable
    private FLCell<?> cell = null;

    public CardElement(@NonNull FLCardData data) {
        super(data);
    }

    /**
     * The cell is set before setReady(true) and cleared only after setReady(false), so getCell
     * returns the cell during both calls.
     */
    public void attachCell(@NonNull FLCell<?> cell) {
        this.cell = cell;
        setReady(true);
    }

    public void detachCell() {
        setReady(false);
        this.cell = null;
    }

    @NonNull
    @Override
    public List<Element<FLCardData>> getChildren() {
        if (!(data instanceof FLNodeData)) {
            return Collections.emptyList();
        }
        List<Element<FLCardData>> children = new ArrayList<>();
        FLNodeData nodeData = (FLNodeData) data;
        int size = nodeData.getSize();
        for (int i = 0; i < size; i++) {
            FLCardData childData = nodeData.getChild(i);
            // Looking up the element also creates and stores one on the child data if none exists
            // yet.
            Element<FLCardData> child = ElementManager.getInstance().getElement(childData);
            if (child instanceof CardElement && ((CardElement) child).getCell() != null) {
                children.add(child);
            }
        }
        return children;
    }

    @Nullable
    @Override
    public <CTRL> CTRL getController() {
        if (cell instanceof ControllerProvider) {
            // The cast is unchecked, so a wrong CTRL type fails only where the caller uses the
            // result.
            return (CTRL) ((ControllerProvider) cell).getController();
        }
        return null;
    }

    @Nullable
    @Override
    public Element<FLCardData> getParent() {
        FLCardData parent = data.getParent();
        if (parent == null) {
            return null;
        }
        Element<FLCardData> parentElement = ElementManager.getInstance().getElement(parent);
        // An unattached parent ends an upward walk here, even if higher ancestors are attached.
        if (parentElement instanceof CardElement && ((CardElement) parentElement).getCell() != null) {
            return parentElement;
        }
        return null;
    }

    @Nullable
    public FLCell<?> getCell() {
        return cell;
    }
}
