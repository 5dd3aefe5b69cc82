/*
 * TreeNode that maps one ShapeData to a returned ShapeData.
 */
package com.huawei.fastapp;

public interface ValueTransformer extends TreeNode {

    ShapeData transform(ShapeData rect);
}
