/*
 * Declares an empty class that holds no constants or members.
 */
package com.huawei.ascf.components.camera;

public class CameraConstant {
}
