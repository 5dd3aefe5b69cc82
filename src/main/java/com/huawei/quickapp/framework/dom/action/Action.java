package com.huawei.quickapp.framework.dom.action;

/**
 * One change to a page that the DOM manager applies on the main thread: a DOM action or a component
 * method call.
 */
public interface Action {
}
