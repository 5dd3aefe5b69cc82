/*
 * Lays out swiper pages with the stack rules unchanged: each page gets its own wrapper over the
 * first, and the tallest page sets the height.
 */
package com.huawei.fastapp.api.dom;

public class SwiperDomObject extends StackDomObject {
}
