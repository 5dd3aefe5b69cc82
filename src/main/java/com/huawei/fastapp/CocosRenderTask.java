package com.huawei.fastapp;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * A {@code Runnable} which calls {@code Cocos2dxRenderer.a()}.
 */
public final class CocosRenderTask implements Runnable {
  /**
   * Holds no state; every run makes the same static renderer call.
   */
  @Override
  public final void run() {
    Cocos2dxRenderer.a();
  }
}
