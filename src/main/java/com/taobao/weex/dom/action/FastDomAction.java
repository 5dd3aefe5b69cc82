/*
 * A mutable record of one DOM operation. Its kind is one of the ACTION_ integer codes, and it
 * carries the element data that operation needs: target and parent refs, type, index, attributes,
 * events, styles and nested child actions.
 */
package com.taobao.weex.dom.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastDomAction implements Action {

    /**
     * The codes run from 1 to 12 with no zero, so an action left at the int default of 0 matches
     * none of them.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int ACTION_MOVE = 3;
    public static final int ACTION_UPDATE_STYLE = 4;
    public static final int ACTION_UPDATE_ATTRS = 5;
    public static final int ACTION_ADD_EVENT = 6;
    public static final int ACTION_REMOVE_EVENT = 7;
    public static final int ACTION_CREATE_BODY = 8;
    public static final int ACTION_UPDATE_FINISH = 9;
    public static final int ACTION_CREATE_FINISH = 10;
    public static final int ACTION_UPDATE_TITLE_BAR = 11;
    public static final int ACTION_REFRESH = 12;

    public int action;
    public String ref = "_root";
    public final Map<String, Object> attributes = new HashMap<>();
    public final List<FastDomAction> children = new ArrayList<>();
    public final Set<String> events = new HashSet<>();
    /**
     * Styles map each name to a further map of properties, one level deeper than attributes.
     */
    public final Map<String, Map<String, Object>> styles = new HashMap<>();
    public String type;
    public String parentRef;
    public int index = -1;
    /**
     * The element's JSON as the script sent it; Actions.parseFromJson fills the fields above from it.
     */
    public String dom;
}
