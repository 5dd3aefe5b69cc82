package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher0; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry0 extends CameraActivity {
}
