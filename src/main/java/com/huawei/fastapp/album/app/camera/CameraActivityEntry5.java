package com.huawei.fastapp.album.app.camera;

/**
 * The camera screen in the hosted app's process launcher5; shares CameraActivity's static callbacks.
 */
public class CameraActivityEntry5 extends CameraActivity {
}
