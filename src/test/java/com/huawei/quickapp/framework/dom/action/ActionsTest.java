/*
 * Parses element JSON into a FastDomAction: ref, type, attributes, styles, events and children are
 * filled from the JSON, and each child inherits the parent's action and records the parent's ref.
 * Keys missing from the JSON leave the defaults in place.
 */
package com.huawei.quickapp.framework.dom.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Map;

public class ActionsTest {
    @Test
    public void elementJsonFillsTheActionAndItsSubtree() {
        FastDomAction action = new FastDomAction();
        // The action is set before parsing, so children take ACTION_ADD from their parent.
        action.action = FastDomAction.ACTION_ADD;
        action.dom = "{\"ref\":\"5\",\"type\":\"div\",\"attr\":{\"id\":\"box\"},"
            + "\"style\":{\"color\":\"#ff0000\",\"opacity\":{\"normal\":1,\"active\":0.5}},\"event\":[\"click\"],"
            + "\"children\":[{\"ref\":\"6\",\"type\":\"text\",\"repeatExp\":\"list\",\"repeatIdx\":2}]}";

        Actions.parseFromJson(JSON.parseObject(action.dom), action);

        assertEquals("5", action.ref);
        assertEquals("div", action.type);
        assertEquals("box", action.attributes.get("id"));
        Map<String, Object> color = action.styles.get("color");
        // A plain style value is stored under the state key "normal".
        assertEquals("#ff0000", color.get("normal"));
        // A style given as a state object keeps its own state keys, so active holds 0.5.
        assertEquals(0.5, ((Number) action.styles.get("opacity").get("active")).doubleValue(), 0);
        assertTrue(action.events.contains("click"));
        assertEquals(1, action.children.size());
        FastDomAction child = action.children.get(0);
        assertEquals("6", child.ref);
        assertEquals("5", child.parentRef);
        assertEquals(FastDomAction.ACTION_ADD, child.action);
        assertEquals("list", child.repeatExp);
        assertEquals(2, child.repeatIdx);
        // A child's index defaults to -1 unless the JSON gives one.
        assertEquals(-1, child.index);
    }

    @Test
    public void missingKeysLeaveTheDefaults() {
        FastDomAction action = new FastDomAction();
        Actions.parseFromJson(JSON.parseObject("{}"), action);
        // With an empty object, ref stays "_root" and repeatIdx stays -1.
        assertEquals("_root", action.ref);
        assertEquals(-1, action.repeatIdx);
        assertTrue(action.children.isEmpty());
        assertTrue(action.styles.isEmpty());
    }
}
