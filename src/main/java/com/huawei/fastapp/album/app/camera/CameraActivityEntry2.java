package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher2; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry2 extends CameraActivity {
}
