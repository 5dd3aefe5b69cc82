/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.ascf.api.canvas;

public class CanvasPathConstants {
}
