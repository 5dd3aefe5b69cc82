package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher4; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry4 extends CameraActivity {
}
