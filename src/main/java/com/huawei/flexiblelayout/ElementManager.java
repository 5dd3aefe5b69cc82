/*
 * Keeps the link between FLCell instances and their tree elements. Each FLCardData carries its
 * CardElement as a tag under CELL_ELEMENT_KEY, created lazily by getElement(data), while the
 * elements map goes from cell to element. updateCellReady drives attaching and detaching, and each
 * change is logged through ElementTreePrinter.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.FLCellData;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;

import java.util.HashMap;
import java.util.Map;

public class ElementManager {
    private static final String TAG = "ElementManager";
    private static final String CELL_ELEMENT_KEY = "CellElement";

    /**
     * Keyed by cell, so getElement(cell) and onCellRemoved find the element a cell was attached
     * to, even after the data's tag has been replaced.
     */
    private final Map<FLCell<?>, Element<FLCardData>> elements = new HashMap<>();

    /**
     * The holder class lets the JVM create the single instance lazily, on the first getInstance
     * call.
     */
    public static class ElementManagerHolder {
        private static final ElementManager INSTANCE = new ElementManager();

        private ElementManagerHolder() {
        }

        public static ElementManager getInstance() {
            return INSTANCE;
        }
    }

    public static ElementManager getInstance() {
        return ElementManagerHolder.getInstance();
    }

    private void onCellReady(@NonNull FLCell<?> cell) {
        if (elements.containsKey(cell)) { // avoid duplicate building.
            return;
        }
        FLCellData data = cell.getData();
        if (!(data instanceof FLCardData)) {
            Log.w(TAG, "onCellReady ignored, missing data");
            return;
        }

        FLCardData cardData = (FLCardData) data;
        Element<FLCardData> element = getElement(cardData);
        if (!(element instanceof CardElement)) {
            // unexpected type
            return;
        }

        CardElement cardElement = (CardElement) element;
        // If the data's element is already bound to another cell, a fresh element takes over the
        // tag for this cell; the old element stays in the map under its own cell until that cell
        // is removed.
        if (cardElement.getCell() != null && cardElement.getCell() != cell) {
            // replace cell
            cardElement = new CardElement(cardData);
            cardData.setTag(CELL_ELEMENT_KEY, cardElement);
        }

        // attach new cell
        cardElement.attachCell(cell);

        elements.put(cell, cardElement);

        ElementTreePrinter.logTreeAdded(cardElement);
    }

    private void onCellRemoved(@NonNull FLCell<?> cell) {
        Element<FLCardData> element = elements.remove(cell);
        if (element instanceof CardElement) {
            // Logged before detachCell so the description still shows the cell's type and id.
            ElementTreePrinter.logTreeRemoved(element);

            ((CardElement) element).detachCell();
        }
    }

    @NonNull
    public Element<FLCardData> getElement(@NonNull FLCardData data) {
        Object tag = data.getTag(CELL_ELEMENT_KEY);
        if (tag == null) {
            tag = new CardElement(data);
            data.setTag(CELL_ELEMENT_KEY, tag);
        }

        return (Element<FLCardData>) tag;
    }

    @NonNull
    public Element<FLCardData> getElement(@NonNull FLCell<?> cell) {
        Element<FLCardData> element = elements.get(cell);
        if (element != null) {
            return element;
        }
        Log.e(TAG, "get element from cell failed, missing data");
        // Returns a placeholder rather than null, so callers need no null check.
        return new EmptyElement();
    }

    public void updateCellReady(@NonNull FLCell<?> cell, boolean isReady) {
        if (isReady) {
            onCellReady(cell);
        } else {
            onCellRemoved(cell);
        }
    }

}
