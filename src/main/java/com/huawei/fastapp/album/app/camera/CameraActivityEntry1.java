package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher1; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry1 extends CameraActivity {
}
