/*
 * Base for tree nodes that hold an ordered array of child nodes. The constructor stores the given
 * array itself, and getChildren returns that same array, so changes to it show through the node.
 * Subclasses get child count, indexed access, a source position taken from the first leaf child,
 * and a parenthesized text form.
 */
package com.huawei.fastapp;

/**
 * Composite node.
 */
public abstract class CompositeNode implements BohrNode {

  /** Children. */
  public final BohrNode[] children;

  /**
   * Stores the array reference as given; a null array makes getIndex, getType and toString throw.
   */
  public CompositeNode(BohrNode[] children) {
    this.children = children;
  }


  @Override
  public int getIndex() {
    // Returns the number of direct children; for example, three children give 3.
    return children.length;
  }

  @Override
  public SourcePosition getType() {
    // Only direct children are searched, and the first leaf (AstLeaf) wins. With none, the position is
    // (-1, -1, -1).
    for (BohrNode child : children) {
      if (child instanceof AstLeaf) {
        return child.getType();
      }
    }
    return new SourcePosition(-1, (short) -1, (short) -1);
  }

  @Override
  public BohrNode[] getChildren() {
    return children;
  }

  @Override
  public BohrNode getChildAt(int index) {
    // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
    return children[index];
  }

  @Override
  public String toString() {
    // Joins the children's text with single spaces inside parentheses, e.g. "(a b)"; with no
    // children the result is "()".
    StringBuilder sb = new StringBuilder("(");
    String sep = "";
    for (BohrNode child : children) {
      sb.append(sep);
      sb.append(child.toString());
      sep = " ";
    }
    sb.append(")");
    return sb.toString();
  }
}
