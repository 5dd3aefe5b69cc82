package com.taobao.weex.ui.component;

/**
 * Abstract Component which will host horizontal scroll views.
 */

public interface HScrollable extends MixScrollable {
}
