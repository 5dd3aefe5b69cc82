/*
 * Placeholder element with no children, parent or controller. ElementManager.getElement(cell)
 * returns it when a cell has no registered element, so callers get a non-null Element rather than
 * null. Each instance builds its own FLCardData.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;

import java.util.Collections;
import java.util.List;

public class EmptyElement extends Element<FLCardData> {

    public EmptyElement() {
        super(new FLCardData("dumb"));
    }

    @NonNull
    @Override
    public List<Element<FLCardData>> getChildren() {
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public <CTRL> CTRL getController() {
        return null;
    }

    @Nullable
    @Override
    public Element<FLCardData> getParent() {
        return null;
    }
}
