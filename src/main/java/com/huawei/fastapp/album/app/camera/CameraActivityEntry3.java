package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher3; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry3 extends CameraActivity {
}
