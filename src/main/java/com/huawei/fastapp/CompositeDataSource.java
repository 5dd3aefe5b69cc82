/*
 * Empty interface that merges ComposableDataSource and TreeNode into one type.
 */
package com.huawei.fastapp;

public interface CompositeDataSource extends ComposableDataSource, TreeNode {
}
