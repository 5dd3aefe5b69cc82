package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * Resizing and solver registration propagate to every child.
 */
public class LayoutContainer extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public LayoutContainer() {
    }

    public LayoutContainer(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public LayoutContainer(int width, int height) {
        super(width, height);
    }

    /**
     * Each child receives this container's layout width and height, not the change values passed
     * in.
     */
    @Override
    public void onSizeChanged(int widthChanged, int heightChanged) {
        super.onSizeChanged(widthChanged, heightChanged);
        int len = children.size();
        for (int i = 0; i < len; i++) {
            children.get(i).onSizeChanged(getLayoutWidth(), getLayoutHeight());
        }
    }

    /**
     * Clears the child list, then resets this component.
     */
    @Override
    public void onReset() {
        children.clear();
        super.onReset();
    }

    /**
     * Adds this component and then each child component to the given cache.
     */
    @Override
    public void addToSolver(LruCacheHolder system) {
        super.addToSolver(system);

        int len = children.size();
        for (int i = 0; i < len; i++) {
            children.get(i).addToSolver(system);
        }
    }

    /**
     * Add child component.
     * The child is removed from its previous parent and this container becomes its parent.
     */
    public void add(ConstraintWidget child) {
        this.children.add(child);
        if(child.getParent() != null){
            ((LayoutContainer)child.getParent()).removeChild(child);
        }
        child.setParent(this);
    }

    /**
     * Add multiple child components
     */
    public void addChildren(ConstraintWidget... children) {
        for (ConstraintWidget constraintWidget : children) {
            add(constraintWidget);
        }
    }

    /**
     * Get all child components of the component
     */
    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    /**
     * Walks up the parent chain and returns the outermost ConstraintWidgetContainer.
     *
     * @return null if not found
     */
    public ConstraintWidgetContainer findRootContainer() {
        ConstraintWidget parent = this.getParent();
        ConstraintWidgetContainer target = null;
        if (this instanceof ConstraintWidgetContainer) {
            target = (ConstraintWidgetContainer) this;
        }
        while (parent != null) {
            ConstraintWidget p = parent.getParent();
            if (parent instanceof ConstraintWidgetContainer) {
                target = (ConstraintWidgetContainer) parent;
            }
            parent = p;
        }
        return target;
    }

    /**
     * Recursively visits the child containers of the current view
     */
    public void refreshChildren() {
        if (children == null) {
            return;
        }
        for (int i = 0, size = children.size(); i < size; i++) {
            ConstraintWidget child = children.get(i);
            if (child instanceof LayoutContainer) {
                ((LayoutContainer) child).refreshChildren();
            }
        }
    }

    /**
     * Remove child component and reset it
     */
    public void removeChild(ConstraintWidget child) {
        this.children.remove(child);
        child.onReset();
    }

    /**
     * Remove all child components of a component.
     */
    public void removeAllChildren() {
        this.children.clear();
    }
}
