/*
 * Writes debug logs when ElementManager attaches or removes a cell: a one-line description of the
 * element and, at the more verbose level, the whole tree from its root with the changed element
 * marked. The tree is walked through getParent and getChildren, so it covers only elements
 * reachable through attached cells.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;

import java.util.List;

public class ElementTreePrinter {
    private static final String TAG = "ElementTreePrinter";

    private static void printTree(@NonNull Element<?> root, Element<?> target, String mark) {
        printNode(root, 0, target, mark);
    }

    @NonNull
    private static Element<?> findRoot(@NonNull Element<?> element) {
        // Follows getParent until it returns null; the last non-null element is the root.
        Element<?> root = null;
        while (element != null) {
            Element<?> parent = element.getParent();
            root = element;
            element = parent;
        }

        return root;
    }

    public static void logTreeAdded(@NonNull Element<FLCardData> element) {
        // The single line needs Log.isLoggable(3); the full tree also needs Log.isLoggable(2).
        if (Log.isLoggable(3)) {
            Log.d(TAG, "tree changed: ✚ " + describeElement(element));
            if (Log.isLoggable(2)) {
                Element<?> root = findRoot(element);
                printTree(root, element, "(✚)");
            }
        }
    }

    public static void logTreeRemoved(@NonNull Element<FLCardData> element) {
        if (Log.isLoggable(3)) {
            Log.d(TAG, "tree changed: ━ " + describeElement(element));
            if (Log.isLoggable(2)) {
                Element<?> root = findRoot(element);
                printTree(root, element, "(━)");
            }
        }
    }

    private static void printNode(
            @NonNull Element<?> element,
            int level,
            Element<?> target,
            String mark) {
        // The indent is "──" at the root; at level n it is 2n spaces followed by "└─", so level 2
        // gives four spaces and then "└─".
        StringBuilder indent = new StringBuilder();
        if (level == 0) {
            indent.append("──");
        } else {
            for (int i = 0; i < level; i++) {
                indent.append("  ");
            }
            indent.append("└─");
        }

        String description = describeElement(element);
        // Only the element that is the changed one by identity gets the mark appended.
        Log.v(TAG, "tree: " + indent + description + (target == element ? mark : ""));

        List<? extends Element<?>> children = element.getChildren();

        for (Element<?> child : children) {
            // Pre-order recursion: a node is printed before its children, and the recursion depth
            // equals the tree depth.
            printNode(child, level + 1, target, mark);
        }
    }

    private static String describeElement(@NonNull Element<?> element) {
        if (element instanceof CardElement) {
            FLCell<?> cell = ((CardElement) element).getCell();
            // Identity hashes tell instances apart; with no cell, System.identityHashCode(null)
            // gives 0, so an unattached element prints view#0.
            int dataID = System.identityHashCode(element.getData());
            int cellID = System.identityHashCode(cell);
            String cellType;
            if (cell != null) {
                cellType = cell.getType();
            } else if (element.getData() instanceof FLCardData) {
                cellType = ((FLCardData) element.getData()).getType();
            } else {
                Log.e(TAG, "failed to get type from element");
                cellType = "unknown";
            }
            return cellType + " (data#" + dataID + ", view#" + cellID + ")";
        } else {
            return element.getData() + "";
        }
    }
}
