package com.huawei.quickapp.framework.dom.action;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's name of com.taobao.weex.dom.action.FastDomAction, which holds its members; its children
 * and the loop fields of an element made by a repeat are the engine's own.
 */
public class FastDomAction extends com.taobao.weex.dom.action.FastDomAction {
    public final List<FastDomAction> children = new ArrayList<>();
    /**
     * The repeat expression an element came from, and its index in that loop (-1 when not from a loop).
     */
    public String repeatExp;
    public int repeatIdx = -1;
    /**
     * 0 for an element the page sent, 1 for one the card renderer expanded from a loop.
     */
    public int source;
}
