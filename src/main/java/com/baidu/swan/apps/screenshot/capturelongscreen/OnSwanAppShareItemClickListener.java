package com.baidu.swan.apps.screenshot.capturelongscreen;

/**
 * 分享项点击监听, held by SwanAppShareItem.
 */
public interface OnSwanAppShareItemClickListener {
}
