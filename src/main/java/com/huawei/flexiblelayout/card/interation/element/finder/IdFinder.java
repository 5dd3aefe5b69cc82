/*
 * Finds card elements whose data id equals a target id, searching along an axis relative to the
 * start element. The axis string picks a shared traverser from a static table, or a fresh
 * AnyWalker when it is blank. The traverser walks CardDataTreeNode wrappers over the FLCardData
 * tree. A visitor turns each node whose id matches into an Element via ElementManager. Tree links
 * are followed across data groups.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.ElementManager;
import com.huawei.flexiblelayout.TreeNode;
import com.huawei.flexiblelayout.TreeTraverser;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdFinder implements Finder {

    private static final String LOG_TAG = "IdFinder";

    /**
     * Shared by all instances; the walkers hold only their includeSelf flag, so reusing them
     * across searches carries no per-search state.
     */
    private static final Map<String, TreeTraverser> strategies = new HashMap<>();

    static {
        strategies.put("ancestor", new AncestorWalker(false));
        strategies.put("ancestor-or-self", new AncestorWalker(true));
        strategies.put("descendant", new DescendantWalker(false));
        strategies.put("descendant-or-self", new DescendantWalker(true));
        strategies.put("sibling", new SiblingWalker(false));
        strategies.put("sibling-or-self", new SiblingWalker(true));
        strategies.put("any", new AnyWalker());
    }

    @NonNull
    private final String targetId;

    @Nullable
    private final String axis;

    /**
     * axis must be a strategy key, null or empty; any other value makes every search log an error
     * and return an empty list.
     */
    public IdFinder(@NonNull String targetId, @Nullable String axis) {
        this.targetId = targetId;
        this.axis = axis;
    }

    @Override
    @Nullable
    public <T> Element<T> find(@NonNull Element<T> element) {
        List<Element<T>> foundElements = findAll(element);
        // The first match is whichever the chosen walker visited first; for the ancestor axes that
        // is the nearest matching node.
        return foundElements.isEmpty() ? null : foundElements.get(0);
    }

    @Override
    @NonNull
    public <T> List<Element<T>> findAll(@NonNull Element<T> element) {
        // TextUtils.isEmpty treats null and empty alike, so both search the whole tree containing
        // the start element.
        TreeTraverser weight = TextUtils.isEmpty(axis) ? new AnyWalker() : strategies.get(axis);

        if (weight == null) {
            Log.e(LOG_TAG, "unsupported param: " + axis);
            return Collections.emptyList();
        }

        List<Element<T>> foundElements = new ArrayList<>();
        // Only FLCardData can be wrapped in a tree node; other data types give an empty list with
        // a warning.
        if (!(element.getData() instanceof FLCardData)) {
            Log.w(LOG_TAG, "only support find with type FLCardData");
            return foundElements;
        }

        weight.traverse(CardDataTreeNode.of((FLCardData) element.getData()),
                new TreeTraverser.Visitor<CardDataTreeNode>() {
            @Override
            public void visit(CardDataTreeNode node) {
                collectIfMatch(foundElements, node);
            }
        });

        return foundElements;
    }

    private <T> void collectIfMatch(List<Element<T>> foundElements, CardDataTreeNode node) {
        // The unchecked cast matches T because findAll has already checked that the start element
        // holds FLCardData, and ElementManager returns FLCardData elements.
        if (TextUtils.equals(node.get().getId(), targetId)) {
            //noinspection unchecked
            foundElements.add((Element<T>) ElementManager.getInstance().getElement(node.get()));
        }
    }

    public static class CardDataTreeNode implements TreeNode<FLCardData> {

        private static final String TAG_KEY = "CardDataTreeNode";

        @NonNull
        protected final FLCardData data;

        public CardDataTreeNode(@NonNull FLCardData data) {
            this.data = data;
            // Storing the wrapper on the data's tag makes of() return the same instance for the
            // same data. The walkers rely on this when they skip the start node by reference
            // comparison.
            data.setTag(TAG_KEY, this);
        }

        @NonNull
        public static CardDataTreeNode of(@NonNull FLCardData data) {
            Object node = data.getTag(TAG_KEY);
            if (node instanceof CardDataTreeNode) {
                return (CardDataTreeNode) node;
            }
            return new CardDataTreeNode(data);
        }

        @NonNull
        @Override
        public List<TreeNode<FLCardData>> getChildren() {
            List<TreeNode<FLCardData>> children = new ArrayList<>();
            // acrossGroup true includes every child regardless of data group; getParent below
            // likewise ignores group boundaries.
            Iterator<FLCardData> iterator = CardDataHelper.iterateChildren(data, true);
            while (iterator.hasNext()) {
                children.add(of(iterator.next()));
            }
            return children;
        }

        @Nullable
        @Override
        public TreeNode<FLCardData> getParent() {
            FLCardData parentData = CardDataHelper.findParent(data, true);
            return parentData != null ? of(parentData) : null;
        }

        @NonNull
        @Override
        public FLCardData get() {
            return data;
        }
    }

    public static class AnyWalker extends TreeTraverser {

        /**
         * Private, yet reachable from IdFinder, which builds both the table entry and a fresh
         * instance for blank axes.
         */
        private AnyWalker() {
        }

        @Override
        public <E extends TreeNode<?>> void traverse(@NonNull E startNode,
                @NonNull Visitor<E> visitor) {

            // Climbs to the root first, so the base traversal covers the whole tree containing the
            // start node, not only its subtree.
            while (startNode.getParent() != null) {
                //noinspection unchecked
                startNode = (E) startNode.getParent();
            }

            super.traverse(startNode, visitor);
        }
    }

    public static class AncestorWalker extends TreeTraverser {

        private final boolean includeSelf;

        public AncestorWalker(boolean includeSelf) {
            this.includeSelf = includeSelf;
        }

        @Override
        public <E extends TreeNode<?>> void traverse(@NonNull E startNode,
                @NonNull Visitor<E> visitor) {

            if (includeSelf) {
                visitor.visit(startNode);
            }

            // Visits run from the nearest parent upward to the root, so results are ordered from
            // near to far.
            while (startNode.getParent() != null) {
                //noinspection unchecked
                startNode = (E) startNode.getParent();
                visitor.visit(startNode);
            }
        }
    }

    public static class DescendantWalker extends TreeTraverser {

        private final boolean includeSelf;

        public DescendantWalker(boolean includeSelf) {
            this.includeSelf = includeSelf;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E extends TreeNode<?>> void traverse(@NonNull E startNode,
                @NonNull Visitor<E> visitor) {

            if (includeSelf) {
                super.traverse(startNode, visitor);
            } else {
                // Without includeSelf the same traversal runs, but any visit of startNode itself
                // is dropped by reference comparison.
                super.traverse(startNode, new Visitor<E>() {
                    @Override
                    public void visit(E node) {
                        if (node != startNode) {
                            visitor.visit(node);
                        }
                    }
                });

            }
        }
    }

    public static class SiblingWalker extends TreeTraverser {

        private final boolean includeSelf;

        public SiblingWalker(boolean includeSelf) {
            this.includeSelf = includeSelf;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E extends TreeNode<?>> void traverse(@NonNull E startNode,
                @NonNull Visitor<E> visitor) {

            if (includeSelf) {
                visitor.visit(startNode);
            }

            // A root has no siblings, so with includeSelf it yields only itself and otherwise
            // nothing.
            TreeNode parentNode = startNode.getParent();
            //don't have parent no need to find sibling
            if (parentNode == null) {
                return;
            }

            List siblingNodes = parentNode.getChildren();

            for (Object node : siblingNodes) {
                // The start node is excluded by identity; this works because the parent's child
                // list is built through CardDataTreeNode.of, which returns the same cached wrapper
                // as startNode.
                if (node != startNode) {
                    visitor.visit((E) node);
                }
            }
        }
    }
}
