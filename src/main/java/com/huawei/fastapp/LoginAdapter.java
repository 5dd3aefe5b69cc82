package com.huawei.fastapp;

/**
 * The host's login adapter that the loader activity hands to the SDK configuration
 * (SdkConfig.Builder.setLoginAdapter) when it sets up the environment. BaseLoaderActivity only creates it;
 * no member of it is called in this tree.
 */
public class LoginAdapter {
}
