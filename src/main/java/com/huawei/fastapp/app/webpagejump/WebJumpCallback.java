package com.huawei.fastapp.app.webpagejump;

/**
 * The answer channel of an interception made with WebJumpInterceptor.onInterceptWithCallback. Nothing in the tree
 * calls it yet, so it declares no member.
 */
public interface WebJumpCallback {
}
