/*
 * Base for nodes in a view tree, holding a parent link, a child list, the View class represented
 * and a level starting at 1; nothing here keeps parent and children consistent.
 */
package com.huawei.fastapp;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewTreeNode
    implements ViewHolderSource<View> {

  public static final int DEFAULT_LEVEL = 1;

  public ViewTreeNode parent;

  public Class<? extends View> viewClass;

  public List<ViewTreeNode> children = new ArrayList<>();

  public int level = DEFAULT_LEVEL;

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
