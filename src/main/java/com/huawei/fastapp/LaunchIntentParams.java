package com.huawei.fastapp;

/**
 * What the loader hands a RouterHandler with a launch intent: its launch session.
 */
public class LaunchIntentParams {
    public LoaderInfo pageSession;
}
