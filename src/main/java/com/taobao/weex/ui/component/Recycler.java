package com.taobao.weex.ui.component;

/**
 * Interface which support recycle feature.
 *
 */
public interface Recycler {
}
