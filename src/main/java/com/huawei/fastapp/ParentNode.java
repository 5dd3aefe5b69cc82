/*
 * A widget that holds a growable array of child widgets. The onFailure callback appends a child,
 * ignoring null and the node itself, and onCancel empties the array. visitChildren adds every
 * child to a group and then resolves each child's anchors. copyFrom rebuilds the child list by
 * mapping another node's children through a widget map.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ParentNode extends ConstraintWidget implements ResultCallback8 {
  public ConstraintWidget[] children = new ConstraintWidget[4];
  public int childCount = 0;

  @Override
  public void onSuccess(ConstraintWidgetContainer container) {

  }

  @Override
  public void onFailure(ConstraintWidget widget) {
    if (widget == this) {
      return;
    } else if (null == widget) {
      return;
    }
    childCount++;
    if (childCount > children.length) {
      // Doubles the capacity once it is full; adding a fifth child grows the array from 4 to 8.
      children = Arrays.copyOf(children, 2 * children.length);
    }
    children[childCount - 1] = widget;
  }

  @Override
  public void onCancel() {
    childCount = 0;
    Arrays.fill(children, null);
  }

  /**
   * Adds all children to the group before resolving any anchors, so each resolution already sees
   * the full group.
   */
  public void visitChildren(ArrayList<ConstraintGroup> netGroups, int orientation, ConstraintGroup group){
    for (int i = 0; i < childCount; i++){
      group.addWidget(children[i]);
    }
    for (int i = 0; i < childCount; i++){
      ConstraintAnalyzer.resolveAnchor(children[i], orientation, netGroups, group);
    }
  }

  /**
   * Type 0 checks anchor0 and type 1 checks anchor1, returning the first value other than -1; any
   * other type, or no match, gives -1.
   */
  public int getFirstChildAnchor(int type){
    for (int i = 0; i < childCount; i++){
      ConstraintWidget child = children[i];

      if (type == 0 && child.anchor0 != -1) {
        return child.anchor0;
      }

      if (type == 1 && child.anchor1 != -1) {
        return child.anchor1;
      }
    }
    return -1;
  }

  @Override
  public void copyFrom(ConstraintWidget w, HashMap<ConstraintWidget, ConstraintWidget> map) {
    super.copyFrom(w, map);
    ParentNode node = (ParentNode) w;

    // Resets the count without clearing the array; stale slots past the new count are overwritten
    // or ignored.
    childCount = 0;

    int childNumber = node.childCount;
    for (int i = 0; i < childNumber; i++){
      // A child with no entry in the map yields null and is skipped by onFailure, so the copy can
      // have fewer children.
      onFailure(map.get(node.children[i]));
    }

  }

}
