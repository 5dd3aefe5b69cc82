/*
 * Single-method visitor that is handed a ListIterator over ContentModel items.
 */
package com.huawei.fastapp;

import java.util.ListIterator;

public interface NodeVisitor {

    void visit(ListIterator<ContentModel> listIterator);
}
