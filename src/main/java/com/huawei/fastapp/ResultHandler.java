package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The text-to-audio module's record of its requests: a fresh utterance id for each speak or synthesis, and the
 * state of the last request that was handed to the engine.
 */
public class ResultHandler {
    private final AtomicInteger utteranceCounter = new AtomicInteger(0);

    private volatile String state = "";

    public String generateUtteranceId() {
        return String.valueOf(utteranceCounter.incrementAndGet());
    }

    public void updateState(String state) {
        this.state = state;
    }
}
