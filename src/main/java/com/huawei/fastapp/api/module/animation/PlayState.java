/*
 * String constants naming the four states an animation's playback can be in.
 */
package com.huawei.fastapp.api.module.animation;

/**
 * PlayState Interface
 *
 */
@SuppressWarnings("UnusedDeclaration")
public interface PlayState {
    String IDLE = "idle";
    String RUNNING = "running";
    String PAUSED = "paused";
    String FINISHED = "finished";
}
