/*
 * Multiplies two float matrices given as lists of rows. It copies each list into a 2D array whose
 * width is the length of its first row, so no later row may be longer than the first. Only the
 * top-left resultMatrixs by resultMatrixs block of each input is used, so both inputs need at
 * least that many rows and columns. The product rows are returned in a new list; for example,
 * [[1,2],[3,4]] times [[5,6],[7,8]] with order 2 gives [[19,22],[43,50]].
 */
package com.huawei.fastapp;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * float 类型矩阵运算工具类
 */
public final class MatrixUtils {
    /**
     * 矩阵相乘
     *
     * @param oneSize       矩阵1，每个元素为一行。
     * @param twoSize       矩阵2，每个元素为一行。
     * @param resultMatrixs 结果矩阵的阶数。
     * @return 2D Matrix
     */
    public static ArrayList<float[]> multiply(ArrayList<float[]> oneSize, ArrayList<float[]> twoSize, int resultMatrixs) {
        // 将 ArrayList 转成 2D Array
        float[][] oBitmatrixs = (float[][]) Array.newInstance(float.class, oneSize.size(), oneSize.get(0).length);
        for (int i = 0; i < oneSize.size(); i++) {
            System.arraycopy(oneSize.get(i), 0, oBitmatrixs[i], 0, oneSize.get(i).length);
        }
        float[][] tBitmatrixs = (float[][]) Array.newInstance(float.class, twoSize.size(), twoSize.get(0).length);
        for (int i = 0; i < twoSize.size(); i++) {
            System.arraycopy(twoSize.get(i), 0, tBitmatrixs[i], 0, twoSize.get(i).length);
        }
        // 矩阵相乘
        float[][] matrixs = (float[][]) Array.newInstance(float.class, resultMatrixs, resultMatrixs);
        for (int i = 0; i < resultMatrixs; i++) {
            for (int j = 0; j < resultMatrixs; j++) {
                matrixs[i][j] = 0.0f;
                for (int k = 0; k < resultMatrixs; k++) {
                    matrixs[i][j] += oBitmatrixs[i][k] * tBitmatrixs[k][j];
                }
            }
        }
        // 将 2D Array 转成 ArrayList
        ArrayList<float[]> matricAll = new ArrayList<>(resultMatrixs);
        for (int m = 0; m < matrixs.length; m++) {
            matricAll.add(matrixs[m]);
        }
        return matricAll;
    }
}
