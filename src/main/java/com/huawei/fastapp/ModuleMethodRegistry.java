/*
 * Builds two static lookup tables of member names the first time the class is initialized.
 * componentRegistry maps a component tag such as "list" to a descriptor map with three keys:
 * "type" repeats the tag, "methods" holds the member names registered for that tag, and
 * "moduleMethods" maps one of those names (animate, or getContext for canvas) to a second-level
 * name set. moduleMethodNames maps a module key such as "system.router" to a flat set of member
 * names. The static block fills both tables by calling initModuleMethodNames and then
 * initComponentRegistry; the two list fields start empty and nothing here fills or reads them.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static state and static methods, and being final it cannot be subclassed; every table
 * is reached through the class itself, for example
 * ModuleMethodRegistry.moduleMethodNames.get("timer").
 */
public final class ModuleMethodRegistry {
    /**
     * Starts as an empty LinkedList and no method here adds to it or reads it. The reference is
     * final, so callers can change the contents but cannot replace the list. LinkedList is not
     * synchronized, so use from several threads needs outside locking.
     */
    public static final List<ModuleListener> listeners = new LinkedList<>();
    /**
     * Keyed by component tag; once initComponentRegistry has run it holds 40 entries, each a
     * HashMap with exactly the keys "type", "methods" and "moduleMethods". Values are typed
     * Object, so readers must cast, (Set<String>) for "methods" and (Map<String, Set<String>>) for
     * "moduleMethods"; these casts are unchecked and a wrong element type only fails when an
     * element is used. The field is not final, so code elsewhere can reassign it, and the init
     * method writes into whatever map the field holds at the moment it is called.
     */
    public static Map<String, Map<String, Object>> componentRegistry = new HashMap<String, Map<String, Object>>();
    /**
     * A second empty, final LinkedList that this class never touches; its element type
     * EventCallback is declared elsewhere. Like listeners it keeps insertion order and allows
     * duplicates, unlike the HashSet-based tables.
     */
    public static final List<EventCallback> pendingCallbacks = new LinkedList<>();
    /**
     * Keyed by module name, with a HashSet of member names as each value. A key that was never
     * put, such as a misspelled module name, makes get return null rather than an empty set, so a
     * reader must null-check before calling contains. The field is not final and can be reassigned
     * elsewhere.
     */
    public static Map<String, Set<String>> moduleMethodNames = new HashMap<>();

    static {
        // Runs once, during class initialization, and only after the four field initializers
        // above, because Java runs static initializers in textual order. If this block were moved
        // above the field declarations, the init methods would see null maps and throw
        // NullPointerException, and even without that the later initializers would reset both maps
        // to empty. The class-initialization lock makes the tables built here visible to every
        // thread that later uses the class; changes made afterwards through the public fields get
        // no such guarantee, since HashMap is unsynchronized.
        initModuleMethodNames();
        // Neither init method reads the other's table, so swapping these two calls would not
        // change either result. Both calls are needed, because no other code in this class fills
        // the maps.
        initComponentRegistry();
    }

    /**
     * Fills componentRegistry with one entry per tag. Each brace-delimited block builds fresh
     * HashSet and HashMap objects, so no two tags share a set, and editing one tag's set leaves
     * every other tag unchanged. The method is public and can run again; each put then replaces
     * the old descriptor under the same key, while callers that already fetched a set keep the old
     * object. Adding a tag means copying a block and setting the same string both as the "type"
     * value and as the put key.
     */
    public static final void initComponentRegistry() {
        { // a
            // The per-tag descriptor mixes a String value with a Set and a Map under its three
            // keys, which is why its value type is Object rather than something narrower.
            Map<String, Object> component = new HashMap<>();
            // Every one of the 40 tags starts from the same five names: toTempFilePath,
            // addEventListener, getBoundingClientRect, __FIELD__computedStyle and animate. Tags
            // with extra members add them before or after these five, and because this is a
            // HashSet the order of the adds never affects lookups.
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            // The "type" value repeats the registry key, so a reader holding only the descriptor
            // can still recover the tag. Every block in this method keeps the two strings
            // identical.
            component.put("type", "a");
            // put stores the set itself, not a copy, so an add made to methods after this point
            // still shows through the descriptor. The canvas block does exactly that with
            // getContext.
            component.put("methods", methods);
            // Second level of the descriptor. Its key is a name that also appears in methods (here
            // "animate") and its value is the set registered under that name. For this tag,
            // casting component.get("moduleMethods") to Map<String, Set<String>>, then calling
            // get("animate") and contains("play"), yields true.
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            // The 13 names here (six __FIELD__ names and seven plain ones) match the "animate" set
            // in moduleMethodNames member for member. This set is nevertheless a separate object
            // built anew, so changing one leaves the other as it was.
            Set<String> animateModuleMethods = new HashSet<>();
            // Prefixed names are stored with the prefix, so contains("__FIELD__pending") is true
            // while contains("pending") is false; callers must pass the full string as written.
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            // Only the "animate" key is put, so the moduleMethods map for this tag has size 1;
            // asking it for any other name, such as "getContext", returns null.
            moduleMethods.put("animate", animateModuleMethods);
            // The key string "moduleMethods" must match exactly what readers pass to get; a
            // misspelling on either side yields null, not an error.
            component.put("moduleMethods", moduleMethods);
            // Last step of the block; until this put runs, nothing reachable from
            // componentRegistry refers to the descriptor built above.
            componentRegistry.put("a", component);
        }
        { // refresh
            // Each block declares its locals inside its own braces, so the names component,
            // methods, moduleMethods and animateModuleMethods can be declared again without
            // clashing. Removing the braces would make the second declaration a compile error.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            // "refresh", "refresh-header", "refresh-footer" and "refresh2" are four separate keys
            // with four separate descriptors. Of these, only refresh2 carries the pull-refresh
            // names; asking the "refresh" methods set for "startPullDownRefresh" yields false.
            component.put("type", "refresh");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("refresh", component);
        }
        { // lottie
            // lottie is the first tag whose methods set goes beyond the base five.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // lottie adds play, reset, pause and resume, nine names in all. Both its methods set
            // and its animate set contain "play" and "pause", but the two sets are reached by
            // different paths, so finding a name in one says nothing about the other.
            methods.add("play");
            methods.add("reset");
            methods.add("pause");
            methods.add("resume");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "lottie");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("lottie", component);
        }
        { // stack
            // stack's descriptor follows the common shape; only its methods set differs from the
            // base.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // stack adds requestFullscreen and exitFullscreen, seven names in all. exitFullscreen
            // also appears in the navigator module set, but the component table and the module
            // table are separate maps, so each has to be edited on its own.
            methods.add("requestFullscreen");
            methods.add("exitFullscreen");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "stack");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("stack", component);
        }
        { // drawer
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // openDrawer and closeDrawer belong to this tag alone. The next tag,
            // drawer-navigation, gets neither, so its methods set holds only the five base names.
            methods.add("openDrawer");
            methods.add("closeDrawer");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "drawer");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("drawer", component);
        }
        { // drawer-navigation
            // A hyphenated tag is stored as the exact string, so get("drawer-navigation") finds
            // this descriptor while get("drawerNavigation") returns null.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "drawer-navigation");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("drawer-navigation", component);
        }
        { // list-item
            // list-item gets only the base five and the animate set; it has no scroll names, even
            // though the separate tag "list" does.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "list-item");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("list-item", component);
        }
        { // list
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // scrollTo and scrollBy give list seven names. scroll-view pairs scrollTo with
            // scrollIntoView instead, and section-list has scrollTo alone, so scroll names must be
            // checked per tag rather than assumed to be shared.
            methods.add("scrollTo");
            methods.add("scrollBy");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "list");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("list", component);
        }
        { // refresh-header
            // refresh-header registers only the common names; its descriptor has the same contents
            // as refresh-footer's, yet the two are separate objects.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "refresh-header");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("refresh-header", component);
        }
        { // refresh2
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // refresh2 has the largest methods set of all 40 tags: four pull-refresh calls, three
            // __FIELD__ state names and the base five, twelve in all.
            methods.add("startPullDownRefresh");
            methods.add("stopPullDownRefresh");
            methods.add("startPullUpRefresh");
            methods.add("stopPullUpRefresh");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            // The three state names sit in methods with their __FIELD__ prefix, not in
            // moduleMethods; "animate" stays the only key of this tag's second level.
            methods.add("__FIELD__pulldownrefreshing");
            methods.add("__FIELD__pulluprefreshing");
            methods.add("__FIELD__refreshing");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "refresh2");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("refresh2", component);
        }
        { // refresh-footer
            // Of the four refresh tags, three (refresh, refresh-header and refresh-footer) carry
            // just the five base names plus the animate set.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "refresh-footer");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("refresh-footer", component);
        }
        { // span
            // span's descriptor has the same contents as div's and text's, so equals on their
            // methods sets reports true, but each remains a distinct object that can be changed
            // without touching the others.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "span");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("span", component);
        }
        { // canvas
            // canvas departs from the common pattern in three ways: its methods set gains
            // __FIELD__width and __FIELD__height, its moduleMethods key is getContext instead of
            // animate, and getContext enters methods only after the second-level set has been
            // built.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            // width and height are, after computedStyle, the only other __FIELD__ names in any
            // component's methods set besides refresh2's three state names; the canvas methods set
            // holds eight names once getContext is added.
            methods.add("__FIELD__width");
            methods.add("__FIELD__height");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "canvas");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            // Holds 52 distinct names: 16 with the double prefix __FIELD____CACHE__ and 36 others.
            // The same 52 are registered under "canvas-module" in moduleMethodNames, again as a
            // separate set.
            Set<String> getContextModuleMethods = new HashSet<>();
            getContextModuleMethods.add("__FIELD____CACHE__fillStyle");
            // Two names carry an extra __CRun__ marker after __CACHE__: this font entry and the
            // setLineDash entry further down. A lookup must include every marker, so
            // contains("__FIELD____CACHE__font") is false.
            getContextModuleMethods.add("__FIELD____CACHE____CRun__font");
            getContextModuleMethods.add("__FIELD____CACHE__globalCompositeOperation");
            getContextModuleMethods.add("__FIELD____CACHE__globalAlpha");
            getContextModuleMethods.add("__FIELD____CACHE__lineCap");
            getContextModuleMethods.add("__FIELD____CACHE__lineJoin");
            getContextModuleMethods.add("__FIELD____CACHE__lineWidth");
            getContextModuleMethods.add("__FIELD____CACHE__lineDashOffset");
            getContextModuleMethods.add("__FIELD____CACHE__miterLimit");
            getContextModuleMethods.add("__FIELD____CACHE__shadowBlur");
            getContextModuleMethods.add("__FIELD____CACHE__shadowColor");
            getContextModuleMethods.add("__FIELD____CACHE__shadowOffsetY");
            getContextModuleMethods.add("__FIELD____CACHE__shadowOffsetX");
            getContextModuleMethods.add("__FIELD____CACHE__strokeStyle");
            getContextModuleMethods.add("__FIELD____CACHE__textAlign");
            getContextModuleMethods.add("__FIELD____CACHE__textBaseline");
            // measureText, the two gradient factories, createImageData, getImageData,
            // createPattern, getLineDash and execute are the only names in this set that carry
            // neither the __CACHE__ nor the __FIELD__ prefix.
            getContextModuleMethods.add("measureText");
            getContextModuleMethods.add("createLinearGradient");
            getContextModuleMethods.add("createRadialGradient");
            getContextModuleMethods.add("__CACHE__transform");
            getContextModuleMethods.add("__CACHE__setTransform");
            getContextModuleMethods.add("__CACHE__strokeText");
            getContextModuleMethods.add("createImageData");
            getContextModuleMethods.add("getImageData");
            getContextModuleMethods.add("__CACHE__putImageData");
            getContextModuleMethods.add("__CACHE__arcTo");
            getContextModuleMethods.add("createPattern");
            getContextModuleMethods.add("__CACHE____CRun__setLineDash");
            getContextModuleMethods.add("getLineDash");
            getContextModuleMethods.add("__CACHE__rect");
            getContextModuleMethods.add("__CACHE__fillRect");
            getContextModuleMethods.add("__CACHE__strokeRect");
            getContextModuleMethods.add("__CACHE__clearRect");
            getContextModuleMethods.add("__CACHE__fill");
            getContextModuleMethods.add("__CACHE__stroke");
            getContextModuleMethods.add("__CACHE__beginPath");
            getContextModuleMethods.add("__CACHE__closePath");
            getContextModuleMethods.add("__CACHE__moveTo");
            getContextModuleMethods.add("__CACHE__lineTo");
            getContextModuleMethods.add("__CACHE__arc");
            getContextModuleMethods.add("__CACHE__bezierCurveTo");
            getContextModuleMethods.add("__CACHE__quadraticCurveTo");
            getContextModuleMethods.add("__CACHE__scale");
            getContextModuleMethods.add("__CACHE__rotate");
            getContextModuleMethods.add("__CACHE__translate");
            getContextModuleMethods.add("__CACHE__clip");
            getContextModuleMethods.add("__CACHE__setFontSize");
            getContextModuleMethods.add("__CACHE__fillText");
            getContextModuleMethods.add("__CACHE__drawImage");
            getContextModuleMethods.add("__CACHE__save");
            getContextModuleMethods.add("__CACHE__restore");
            getContextModuleMethods.add("execute");
            // This add comes after methods was put into the descriptor. It still shows through
            // componentRegistry, because put stored the set itself.
            methods.add("getContext");
            // canvas's moduleMethods map holds only getContext, so get("animate") on it returns
            // null even though "animate" is listed in canvas's methods set; code that reads the
            // second level by name should null-check the result.
            moduleMethods.put("getContext", getContextModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("canvas", component);
        }
        { // rating
            // rating is one of 24 tags that add nothing to the base five. Any of these answers
            // true for those five names and false for every other name.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "rating");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("rating", component);
        }
        { // slider
            // A traced lookup for this tag: casting componentRegistry.get("slider").get("methods")
            // to Set<String> and calling contains("animate") gives true, and the moduleMethods
            // animate set then gives true for "reverse". contains("scrollTo") on the methods set
            // gives false.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "slider");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("slider", component);
        }
        { // slide-view
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // open and close are this tag's additions. The navigator module set also lists open
            // and close, but module sets and component sets are never merged here.
            methods.add("open");
            methods.add("close");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "slide-view");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("slide-view", component);
        }
        { // web
            // web registers only the common names; loadUrl, for example, is found only under the
            // system.webview module key, not in this descriptor.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "web");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("web", component);
        }
        { // swiper
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // swipeTo is the single extra name, giving six.
            methods.add("swipeTo");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "swiper");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("swiper", component);
        }
        { // qacomponent
            // qacomponent registers only the base names. Separately, moduleMethodNames has a
            // qamodule key with just the two listener names; no code in this class links the two
            // tables.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "qacomponent");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("qacomponent", component);
        }
        { // div
            // Because no helper method builds the shared parts, changing the base five or the
            // animate set means editing all 40 blocks one by one, this one included.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "div");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("div", component);
        }
        { // marquee
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // start and stop are added here. The system.record and system.resident modules also
            // register start and stop, each in its own set.
            methods.add("start");
            methods.add("stop");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "marquee");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("marquee", component);
        }
        { // popup
            // popup's animate set, like every other tag's, includes both "cancel" and
            // "__FIELD__oncancel"; they are different strings and lookups never treat one as the
            // other.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "popup");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("popup", component);
        }
        { // edit
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // edit, textarea and button each add the same four selection names (focus, select,
            // setSelectionRange, getSelectionRange), nine names in all. The three sets are built
            // separately, so a change to one must be repeated in the other two to keep them alike.
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "edit");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("edit", component);
        }
        { // label
            // label registers only the common names; it gets none of the four selection names that
            // edit has.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "label");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("label", component);
        }
        { // textarea
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // textarea's additions have the same contents as edit's; the two methods sets are
            // equal by equals but share no objects.
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "textarea");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("textarea", component);
        }
        { // button
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // button receives the same four selection names as edit and textarea, so asking
            // button's methods set for "setSelectionRange" gives true.
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "button");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("button", component);
        }
        { // scroll-view
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // scrollTo and scrollIntoView give seven names; scrollBy, which list has, is absent
            // here.
            methods.add("scrollTo");
            methods.add("scrollIntoView");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "scroll-view");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("scroll-view", component);
        }
        { // select
            // select registers only the common names. The name "select" is also a member in edit's
            // methods set, but as a registry key it names this tag, and the two uses never
            // collide.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "select");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("select", component);
        }
        { // option
            // option registers only the common names, identical in contents to select's.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "option");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("option", component);
        }
        { // text
            // text registers only the common names. richtext is a separate key with its own,
            // equally sized set.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "text");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("text", component);
        }
        { // image
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            // startAnimation and stopAnimation belong to image's methods set and are separate from
            // play and pause in its animate set, so animation control for image can be found at
            // either level.
            methods.add("startAnimation");
            methods.add("stopAnimation");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "image");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("image", component);
        }
        { // game-view
            // game-view registers only the common names.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "game-view");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("game-view", component);
        }
        { // tabs
            // tabs, tab-content and tab-bar are three keys with three independent descriptors,
            // each holding only the common names.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "tabs");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("tabs", component);
        }
        { // tab-content
            // tab-content's descriptor has the same contents as tabs's.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "tab-content");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("tab-content", component);
        }
        { // tab-bar
            // tab-bar's descriptor has the same contents as its two neighbours'.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "tab-bar");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("tab-bar", component);
        }
        { // richtext
            // richtext registers only the common names.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "richtext");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("richtext", component);
        }
        { // section-list
            // section-list has scrollTo alone as its extra name, six in all.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("scrollTo");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "section-list");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("section-list", component);
        }
        { // section-item
            // section-item registers only the common names.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "section-item");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("section-item", component);
        }
        { // section-group
            // section-group adds scrollTo and expand, and expand appears in no other component's
            // set; seven names in all.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("scrollTo");
            methods.add("expand");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "section-group");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            componentRegistry.put("section-group", component);
        }
        { // section-header
            // section-header registers only the common names.
            Map<String, Object> component = new HashMap<>();
            Set<String> methods = new HashSet<String>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");
            component.put("type", "section-header");
            component.put("methods", methods);
            Map<String, Set<String>> moduleMethods = new HashMap<>();
            Set<String> animateModuleMethods = new HashSet<>();
            animateModuleMethods.add("__FIELD__pending");
            animateModuleMethods.add("__FIELD__finished");
            animateModuleMethods.add("__FIELD__playState");
            animateModuleMethods.add("__FIELD__startTime");
            animateModuleMethods.add("__FIELD__oncancel");
            animateModuleMethods.add("__FIELD__onfinish");
            animateModuleMethods.add("play");
            animateModuleMethods.add("reverse");
            animateModuleMethods.add("finish");
            animateModuleMethods.add("pause");
            animateModuleMethods.add("cancel");
            animateModuleMethods.add("addEventListener");
            animateModuleMethods.add("removeAllEventListeners");
            moduleMethods.put("animate", animateModuleMethods);
            component.put("moduleMethods", moduleMethods);
            // After this final put the registry holds 40 tags. All keys are distinct, so no put in
            // this method overwrote an earlier one.
            componentRegistry.put("section-header", component);
        }
    }

    /**
     * Fills moduleMethodNames with one HashSet per module key. Unlike the component descriptors,
     * each value is a flat set with no second level, so reading it needs no cast. Calling the
     * method again puts a fresh set under every key written here and leaves any other keys alone.
     * Every set includes addEventListener and removeAllEventListeners except the canvas-module
     * set, which has neither.
     */
    public static final void initModuleMethodNames() {
        { // animate
            // The same 13 names as the animate set inside each component descriptor, added in a
            // different order; order has no effect on a HashSet.
            Set<String> methods = new HashSet<>();
            methods.add("play");
            methods.add("reverse");
            methods.add("finish");
            methods.add("pause");
            methods.add("cancel");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__pending");
            methods.add("__FIELD__finished");
            methods.add("__FIELD__playState");
            methods.add("__FIELD__startTime");
            methods.add("__FIELD__oncancel");
            methods.add("__FIELD__onfinish");
            // The plain key "animate" sits in the same map as dotted keys such as "system.router".
            // Keys are whole strings, so a dot carries no meaning for HashMap, and get("system")
            // finds nothing.
            moduleMethodNames.put("animate", methods);
        }
        { // service.share
            // Five names. "share" also appears under system.share, which is a different key whose
            // set has only three names.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("share");
            methods.add("getAvailablePlatforms");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.share", methods);
        }
        { // hap.engine
            // install also appears in the system.package set; each module's set stands alone, so
            // removing it here leaves system.package unchanged.
            Set<String> methods = new HashSet<>();
            methods.add("install");
            methods.add("getAppFingerPrint");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("hap.engine", methods);
        }
        { // service.stats
            // Only getProvider besides the listener pair, three names in all.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.stats", methods);
        }
        { // service.account
            // Eleven names. authorize is also registered under service.wxaccount and getProvider
            // under several service keys, each in its own set.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("checkMobile");
            methods.add("checkUserSession");
            methods.add("authorize");
            methods.add("getPhoneNumber");
            methods.add("getProfile");
            methods.add("isLogin");
            methods.add("realNameFaceVerify");
            methods.add("verifyPassword");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.account", methods);
        }
        { // service.wxpay
            // getType is shared by name with service.wxaccount and system.network; pay is shared
            // with service.pay and service.alipay.
            Set<String> methods = new HashSet<>();
            methods.add("getType");
            methods.add("pay");
            methods.add("payScoreEnable");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.wxpay", methods);
        }
        { // service.pay
            // Twenty names, the second largest of the service modules after service.hihealth.
            // Asking any of service.pay, service.wxpay or service.alipay for "pay" yields true,
            // because each set lists it on its own.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("pay");
            methods.add("getProductDetails");
            methods.add("productPay");
            methods.add("getPurchaseInfo");
            methods.add("getOrderDetail");
            methods.add("getWalletStatus");
            methods.add("startWalletPay");
            methods.add("isEnvReady");
            methods.add("obtainOwnedPurchases");
            methods.add("obtainProductInfo");
            methods.add("createPurchaseIntent");
            methods.add("createPurchaseIntentWithPrice");
            methods.add("consumeOwnedPurchase");
            methods.add("obtainOwnedPurchaseRecord");
            methods.add("isSandboxActivated");
            methods.add("startIapActivity");
            methods.add("addWithholdingPlan");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.pay", methods);
        }
        { // service.hihealth
            // 28 names. Each of the four start names here (heart rate, RRI, real-time sport data,
            // atrial) has a matching stop name in the same set.
            Set<String> methods = new HashSet<>();
            methods.add("init");
            methods.add("requestAuthorization");
            methods.add("getDataAuthStatus");
            methods.add("getGender");
            methods.add("getBirthday");
            methods.add("getHeight");
            methods.add("getWeight");
            methods.add("execQuery");
            methods.add("getCount");
            methods.add("saveSample");
            methods.add("saveSamples");
            methods.add("deleteSample");
            methods.add("deleteSamples");
            methods.add("startReadingHeartRate");
            methods.add("stopReadingHeartRate");
            methods.add("startReadingRri");
            methods.add("stopReadingRri");
            methods.add("startRealTimeSportData");
            methods.add("stopRealTimeSportData");
            methods.add("getDeviceList");
            methods.add("startReadingAtrial");
            methods.add("stopReadingAtrial");
            methods.add("sendDeviceCommand");
            methods.add("writeToWearable");
            methods.add("readFromWearable");
            methods.add("pushMsgToWearable");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.hihealth", methods);
        }
        { // service.wxaccount
            // getType, authorize and the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("getType");
            methods.add("authorize");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.wxaccount", methods);
        }
        { // service.alipay
            // pay and getVersion plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("pay");
            methods.add("getVersion");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.alipay", methods);
        }
        { // system.share
            // Three names: share and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("share");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.share", methods);
        }
        { // system.app
            // Six names; getInfo here and getInfo under system.package and system.battery live in
            // three different sets.
            Set<String> methods = new HashSet<>();
            methods.add("getPackageInfo");
            methods.add("getInfo");
            methods.add("createQuickAppQRCode");
            methods.add("getUpdateManager");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.app", methods);
        }
        { // service.agd
            // Twelve names, with registerDownloadCallback and unregisterDownloadCallback present
            // as a pair alongside four task-control calls.
            Set<String> methods = new HashSet<>();
            methods.add("connect");
            methods.add("disconnect");
            methods.add("startDownloadTask");
            methods.add("pauseTask");
            methods.add("resumeTask");
            methods.add("cancelTask");
            methods.add("registerDownloadCallback");
            methods.add("unregisterDownloadCallback");
            methods.add("queryTasks");
            methods.add("getInstallReferrer");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.agd", methods);
        }
        { // service.texttoaudio
            // Eight names, including stop, which system.record and system.resident also register
            // in their own sets.
            Set<String> methods = new HashSet<>();
            methods.add("isLanguageAvailable");
            methods.add("isSpeaking");
            methods.add("speak");
            methods.add("stop");
            methods.add("textToAudioFile");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            // A __FIELD__ name stored next to plain method names in the same flat set; nothing
            // here sets it apart except its prefix.
            methods.add("__FIELD__onttsstatechange");
            moduleMethodNames.put("service.texttoaudio", methods);
        }
        { // hap.io.Video
            // Six names; create is also registered for hap.io.MessageChannel and
            // system.websocketfactory.
            Set<String> methods = new HashSet<>();
            methods.add("create");
            methods.add("getVideoInfo");
            methods.add("getVideoThumbnail");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            // __FIELD__exportAsFunc appears in exactly two sets, this one and
            // hap.io.MessageChannel's.
            methods.add("__FIELD__exportAsFunc");
            moduleMethodNames.put("hap.io.Video", methods);
        }
        { // card.message
            // Six names, one of them the __FIELD__onmessage entry below.
            Set<String> methods = new HashSet<>();
            methods.add("sendMessage");
            methods.add("getStorageValueFromQuickApp");
            methods.add("setStorageValueToQuickApp");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__onmessage");
            moduleMethodNames.put("card.message", methods);
        }
        { // system.screenshot
            // onUserCaptureScreen and offUserCaptureScreen are added as a pair, four names with
            // the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("onUserCaptureScreen");
            methods.add("offUserCaptureScreen");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.screenshot", methods);
        }
        { // system.notifydatetime
            // Three names: notifyDateTimeChange and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("notifyDateTimeChange");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.notifydatetime", methods);
        }
        { // internal.application
            // exit and moveToBackground plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("exit");
            methods.add("moveToBackground");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("internal.application", methods);
        }
        { // system.calendar
            // insert plus the listener pair; the key is system.calendar, not system.alarm, whose
            // set is separate.
            Set<String> methods = new HashSet<>();
            methods.add("insert");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.calendar", methods);
        }
        { // android.settings
            // getString plus the listener pair, three names.
            Set<String> methods = new HashSet<>();
            methods.add("getString");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("android.settings", methods);
        }
        { // system.requesttask
            // requesttask, downloadtask and uploadtask each hold a single call plus the listener
            // pair, three names each.
            Set<String> methods = new HashSet<>();
            methods.add("request");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.requesttask", methods);
        }
        { // system.downloadtask
            // downloadFile plus the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("downloadFile");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.downloadtask", methods);
        }
        { // system.request
            // Five names. download here and downloadFile under system.downloadtask are different
            // strings in different sets.
            Set<String> methods = new HashSet<>();
            methods.add("upload");
            methods.add("download");
            methods.add("onDownloadComplete");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.request", methods);
        }
        { // system.uploadtask
            // uploadFile plus the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("uploadFile");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.uploadtask", methods);
        }
        { // system.record
            // Seven names; start and stop are listed together with startRecord and stopRecord as
            // four separate strings.
            Set<String> methods = new HashSet<>();
            methods.add("start");
            methods.add("stop");
            methods.add("startRecord");
            methods.add("stopRecord");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            // The only __FIELD__ name in this set.
            methods.add("__FIELD__onframerecorded");
            moduleMethodNames.put("system.record", methods);
        }
        { // hap.io.MessageChannel
            // Four names: create, the listener pair and __FIELD__exportAsFunc.
            Set<String> methods = new HashSet<>();
            methods.add("create");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__exportAsFunc");
            moduleMethodNames.put("hap.io.MessageChannel", methods);
        }
        { // system.sensor
            // Twelve names; each of the five subscribe names has its matching unsubscribe name.
            Set<String> methods = new HashSet<>();
            methods.add("subscribeAccelerometer");
            methods.add("unsubscribeAccelerometer");
            methods.add("subscribeStepCounter");
            methods.add("unsubscribeStepCounter");
            methods.add("subscribeCompass");
            methods.add("unsubscribeCompass");
            methods.add("subscribeProximity");
            methods.add("unsubscribeProximity");
            methods.add("subscribeLight");
            methods.add("unsubscribeLight");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.sensor", methods);
        }
        { // service.health
            // Five names. service.health and service.hihealth are different keys with unrelated
            // sets.
            Set<String> methods = new HashSet<>();
            methods.add("hasStepsOfDay");
            methods.add("getTodaySteps");
            methods.add("getLastWeekSteps");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.health", methods);
        }
        { // system.geolocation
            // Eleven names; subscribe and unsubscribe are also registered, as separate strings,
            // under system.network.
            Set<String> methods = new HashSet<>();
            methods.add("getSupportedCoordTypes");
            methods.add("getLocation");
            methods.add("subscribe");
            methods.add("getLocationType");
            methods.add("unsubscribe");
            methods.add("openLocation");
            methods.add("chooseLocation");
            methods.add("geocodeQuery");
            methods.add("reverseGeocodeQuery");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.geolocation", methods);
        }
        { // system.cipher
            // Five names: getRandomValues, rsa, aes and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getRandomValues");
            methods.add("rsa");
            methods.add("aes");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.cipher", methods);
        }
        { // system.zip
            // Three names: decompress and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("decompress");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.zip", methods);
        }
        { // system.permission
            // Six names: two control calls, the listener pair and two __FIELD__ permission names.
            Set<String> methods = new HashSet<>();
            methods.add("appNotificationControl");
            methods.add("rpkNotificationControl");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__rpkNotificationPermission");
            methods.add("__FIELD__appNotificationPermission");
            moduleMethodNames.put("system.permission", methods);
        }
        { // system.contact
            // Four names; list here and list under system.file are separate entries.
            Set<String> methods = new HashSet<>();
            methods.add("pick");
            methods.add("list");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.contact", methods);
        }
        { // canvas-module
            // The only module set without addEventListener and removeAllEventListeners. Its
            // contents equal the getContext set in canvas's component descriptor, but the two are
            // separate objects, so an edit to one must be made to the other to keep them equal.
            Set<String> methods = new HashSet<>();
            methods.add("measureText");
            methods.add("createLinearGradient");
            methods.add("createRadialGradient");
            methods.add("__CACHE__transform");
            methods.add("__CACHE__setTransform");
            methods.add("__CACHE__strokeText");
            // A second add of the same string returns false and leaves the set unchanged, so
            // __CACHE__strokeText is held once and the set still has 52 members.
            methods.add("__CACHE__strokeText");
            methods.add("createImageData");
            methods.add("getImageData");
            methods.add("__CACHE__putImageData");
            methods.add("__CACHE__arcTo");
            methods.add("createPattern");
            methods.add("__CACHE____CRun__setLineDash");
            methods.add("getLineDash");
            methods.add("__CACHE__rect");
            methods.add("__CACHE__fillRect");
            methods.add("__CACHE__strokeRect");
            methods.add("__CACHE__clearRect");
            methods.add("__CACHE__fill");
            methods.add("__CACHE__stroke");
            methods.add("__CACHE__beginPath");
            methods.add("__CACHE__closePath");
            methods.add("__CACHE__moveTo");
            methods.add("__CACHE__lineTo");
            methods.add("__CACHE__arc");
            methods.add("__CACHE__bezierCurveTo");
            methods.add("__CACHE__quadraticCurveTo");
            methods.add("__CACHE__scale");
            methods.add("__CACHE__rotate");
            methods.add("__CACHE__translate");
            methods.add("__CACHE__clip");
            methods.add("__CACHE__setFontSize");
            methods.add("__CACHE__fillText");
            methods.add("__CACHE__drawImage");
            methods.add("__CACHE__save");
            methods.add("__CACHE__restore");
            methods.add("execute");
            // The 16 double-prefixed names follow the plain names here, while the canvas
            // descriptor lists them first; a HashSet keeps no order, so this difference never
            // shows in lookups.
            methods.add("__FIELD____CACHE__fillStyle");
            methods.add("__FIELD____CACHE____CRun__font");
            methods.add("__FIELD____CACHE__globalCompositeOperation");
            methods.add("__FIELD____CACHE__globalAlpha");
            methods.add("__FIELD____CACHE__lineCap");
            methods.add("__FIELD____CACHE__lineJoin");
            methods.add("__FIELD____CACHE__lineWidth");
            methods.add("__FIELD____CACHE__lineDashOffset");
            methods.add("__FIELD____CACHE__miterLimit");
            methods.add("__FIELD____CACHE__shadowBlur");
            methods.add("__FIELD____CACHE__shadowColor");
            methods.add("__FIELD____CACHE__shadowOffsetY");
            methods.add("__FIELD____CACHE__shadowOffsetX");
            methods.add("__FIELD____CACHE__strokeStyle");
            methods.add("__FIELD____CACHE__textAlign");
            methods.add("__FIELD____CACHE__textBaseline");
            moduleMethodNames.put("canvas-module", methods);
        }
        { // service.exchange
            // Eight names; set, get and clear are also registered under system.clipboard and
            // system.storage, each in its own set.
            Set<String> methods = new HashSet<>();
            methods.add("set");
            methods.add("get");
            methods.add("remove");
            methods.add("clear");
            methods.add("grantPermission");
            methods.add("revokePermission");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.exchange", methods);
        }
        { // service.biReport
            // Six names: four reporting calls and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("reportBI");
            methods.add("onEvent");
            methods.add("onReport");
            methods.add("operReport");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.biReport", methods);
        }
        { // system.decode
            // Three names: decode and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("decode");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.decode", methods);
        }
        { // system.feedback
            // Three names: getLogFiles and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getLogFiles");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.feedback", methods);
        }
        { // system.keyguard
            // Three names: getKeyguardLockedStatus and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getKeyguardLockedStatus");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.keyguard", methods);
        }
        { // system.brightness
            // Seven names: getter and setter pairs for value and mode, setKeepScreenOn and the
            // listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getValue");
            methods.add("setValue");
            methods.add("getMode");
            methods.add("setMode");
            methods.add("setKeepScreenOn");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.brightness", methods);
        }
        { // system.bluetooth
            // 23 names: 17 calls, the listener pair and four __FIELD__ names.
            Set<String> methods = new HashSet<>();
            methods.add("openAdapter");
            methods.add("closeAdapter");
            methods.add("getAdapterState");
            methods.add("startDevicesDiscovery");
            methods.add("stopDevicesDiscovery");
            methods.add("getDevices");
            methods.add("getConnectedDevices");
            methods.add("createBLEConnection");
            methods.add("closeBLEConnection");
            methods.add("getBLEDeviceServices");
            methods.add("getBLEDeviceCharacteristics");
            methods.add("readBLECharacteristicValue");
            methods.add("writeBLECharacteristicValue");
            methods.add("getBatteryLevel");
            methods.add("getConnectStatus");
            methods.add("notifyBLECharacteristicValueChange");
            methods.add("getDevicesBattery");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            // The four __FIELD__ names in this set are the most of any module set apart from
            // canvas-module.
            methods.add("__FIELD__onadapterstatechange");
            methods.add("__FIELD__ondevicefound");
            methods.add("__FIELD__onblecharacteristicvaluechange");
            methods.add("__FIELD__onbleconnectionstatechange");
            moduleMethodNames.put("system.bluetooth", methods);
        }
        { // system.network
            // Seven names; getType is also found under service.wxpay and service.wxaccount.
            Set<String> methods = new HashSet<>();
            methods.add("getType");
            methods.add("subscribe");
            methods.add("unsubscribe");
            methods.add("getSimOperators");
            methods.add("getNetworkOperator");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.network", methods);
        }
        { // system.fetch
            // Three names: fetch and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("fetch");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.fetch", methods);
        }
        { // system.media
            // Fourteen distinct names from fifteen add calls.
            Set<String> methods = new HashSet<>();
            methods.add("takePhoto");
            methods.add("pickImage");
            methods.add("pickImages");
            methods.add("takeVideo");
            // Repeats the previous add; HashSet.add returns false and the set keeps takeVideo
            // once.
            methods.add("takeVideo");
            methods.add("pickVideo");
            methods.add("pickVideos");
            methods.add("pickFile");
            methods.add("pickFiles");
            methods.add("saveToPhotosAlbum");
            methods.add("setRingtone");
            methods.add("getRingtone");
            methods.add("previewImage");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.media", methods);
        }
        { // system.websocketfactory
            // create plus the listener pair, three names.
            Set<String> methods = new HashSet<>();
            methods.add("create");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.websocketfactory", methods);
        }
        { // system.telecom
            // getTelecomInfo plus the listener pair, three names.
            Set<String> methods = new HashSet<>();
            methods.add("getTelecomInfo");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.telecom", methods);
        }
        { // system.ability
            // startAbility and stopAbility plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("startAbility");
            methods.add("stopAbility");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.ability", methods);
        }
        { // system.webview
            // Six names: loadUrl, three custom-tabs calls and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("loadUrl");
            methods.add("getCustomTabsVersion");
            methods.add("preloadCustomTabsUrl");
            methods.add("loadCustomTabsUrl");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.webview", methods);
        }
        { // system.util
            // Six names: numberFormat and dateFormat, each with a sync variant, plus the listener
            // pair.
            Set<String> methods = new HashSet<>();
            methods.add("numberFormat");
            methods.add("syncNumberFormat");
            methods.add("dateFormat");
            methods.add("syncDateFormat");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.util", methods);
        }
        { // system.clipboard
            // Four names: set, get and the listener pair. system.storage registers set and get
            // too, in a separate, larger set.
            Set<String> methods = new HashSet<>();
            methods.add("set");
            methods.add("get");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.clipboard", methods);
        }
        { // service.recents
            // add plus the listener pair; add is an ordinary member string here and unrelated to
            // HashSet.add.
            Set<String> methods = new HashSet<>();
            methods.add("add");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.recents", methods);
        }
        { // system.alarm
            // Five names; getProvider is also found in several service sets.
            Set<String> methods = new HashSet<>();
            methods.add("setAlarm");
            methods.add("getProvider");
            methods.add("onActivityResult");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.alarm", methods);
        }
        { // system.package
            // Six names, including install, which hap.engine also registers.
            Set<String> methods = new HashSet<>();
            methods.add("install");
            methods.add("hasInstalled");
            methods.add("getInfo");
            methods.add("getSignatureDigests");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.package", methods);
        }
        { // system.resident
            // start and stop plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("start");
            methods.add("stop");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.resident", methods);
        }
        { // system.router
            // Eleven names; push also appears in the navigator set and clear in system.storage and
            // service.exchange.
            Set<String> methods = new HashSet<>();
            methods.add("push");
            methods.add("launchNativeApp");
            methods.add("resolveDeeplinkTarget");
            methods.add("back");
            methods.add("clear");
            methods.add("replace");
            methods.add("getLength");
            methods.add("getPages");
            methods.add("getState");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.router", methods);
        }
        { // qamodule
            // The smallest module set, two names: only the listener pair. get("qamodule") is
            // non-null but any other name is absent from it.
            Set<String> methods = new HashSet<>();
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("qamodule", methods);
        }
        { // system.wifi
            // Seven names, including two __FIELD__ state names.
            Set<String> methods = new HashSet<>();
            methods.add("connect");
            methods.add("scan");
            methods.add("getConnectedWifi");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__onstatechanged");
            methods.add("__FIELD__onscanned");
            moduleMethodNames.put("system.wifi", methods);
        }
        { // service.basedatashield
            // Seven names; service.keyring below holds exactly the same seven, in two separate
            // sets.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("saveCredential");
            methods.add("deleteCredential");
            methods.add("findCredential");
            methods.add("getCredentialContent");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.basedatashield", methods);
        }
        { // service.keyring
            // Equal by equals to service.basedatashield's set but a distinct object; editing one
            // does not change the other.
            Set<String> methods = new HashSet<>();
            methods.add("getProvider");
            methods.add("saveCredential");
            methods.add("deleteCredential");
            methods.add("findCredential");
            methods.add("getCredentialContent");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.keyring", methods);
        }
        { // system.storage
            // Eight names, one of them __FIELD__length.
            Set<String> methods = new HashSet<>();
            methods.add("set");
            methods.add("get");
            methods.add("key");
            methods.add("delete");
            methods.add("clear");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            methods.add("__FIELD__length");
            moduleMethodNames.put("system.storage", methods);
        }
        { // system.sms
            // send and readSafely plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("send");
            methods.add("readSafely");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.sms", methods);
        }
        { // system.battery
            // getInfo and getStatus plus the listener pair, four names.
            Set<String> methods = new HashSet<>();
            methods.add("getInfo");
            methods.add("getStatus");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.battery", methods);
        }
        { // system.vibrator
            // vibrate plus the listener pair, three names.
            Set<String> methods = new HashSet<>();
            methods.add("vibrate");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.vibrator", methods);
        }
        { // system.volume
            // Six names: two getter and setter pairs plus the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getMediaValue");
            methods.add("setMediaValue");
            methods.add("getMediaVolume");
            methods.add("setMediaVolume");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.volume", methods);
        }
        { // system.image
            // Ten names: eight image calls and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("getImage");
            methods.add("compressImage");
            methods.add("getImageInfo");
            methods.add("setExifAttributes");
            methods.add("getExifAttributes");
            methods.add("editImage");
            methods.add("applyOperations");
            methods.add("pickColor");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.image", methods);
        }
        { // system.file
            // Fifteen names: thirteen file calls and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("move");
            methods.add("copy");
            methods.add("list");
            methods.add("get");
            methods.add("delete");
            methods.add("writeText");
            methods.add("readText");
            methods.add("writeArrayBuffer");
            methods.add("readArrayBuffer");
            methods.add("access");
            methods.add("mkdir");
            methods.add("rmdir");
            methods.add("copyFileToPublicDir");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.file", methods);
        }
        { // system.prompt
            // Seven names; showLoading and hideLoading come as a pair.
            Set<String> methods = new HashSet<>();
            methods.add("showToast");
            methods.add("showDialog");
            methods.add("showContextMenu");
            methods.add("showLoading");
            methods.add("hideLoading");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.prompt", methods);
        }
        { // service.petalpay
            // Four names: two pay-start calls and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("startQuickAppPay");
            methods.add("startQuickAppIsvPay");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("service.petalpay", methods);
        }
        { // system.configuration
            // Fourteen names; getScreenOrientation is also found in the navigator set.
            Set<String> methods = new HashSet<>();
            methods.add("setScreenOrientation");
            methods.add("getScreenOrientation");
            methods.add("setLocale");
            methods.add("getLocale");
            methods.add("getLayoutDirection");
            methods.add("formatDateAndTime");
            methods.add("simpleFormatDate");
            methods.add("getEnhancedDisplayMode");
            methods.add("getThemeMode");
            methods.add("getFoldableState");
            methods.add("setGrayMode");
            methods.add("getWideScreenFitMode");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("system.configuration", methods);
        }
        { // navigator
            // The largest module set apart from canvas-module: 36 names, including open, close,
            // scrollTo, scrollBy, finish and exitFullscreen, which also occur in component sets,
            // each kept separately.
            Set<String> methods = new HashSet<>();
            methods.add("open");
            methods.add("close");
            methods.add("push");
            methods.add("pop");
            methods.add("setNavBarRightItem");
            methods.add("clearNavBarRightItem");
            methods.add("setNavBarLeftItem");
            methods.add("clearNavBarLeftItem");
            methods.add("setNavBarMoreItem");
            methods.add("clearNavBarMoreItem");
            methods.add("setNavBarTitle");
            methods.add("setPageMeta");
            methods.add("scrollTo");
            methods.add("scrollBy");
            methods.add("setNavBarHidden");
            methods.add("finish");
            methods.add("getPageRouterAction");
            methods.add("getPageRouterUri");
            methods.add("getPagerRouteName");
            methods.add("getPagerRoutePath");
            methods.add("getPagerRouteComponent");
            methods.add("getPageRouteQuery");
            methods.add("getScreenOrientation");
            methods.add("getStatusBarHeight");
            methods.add("getWindowWidth");
            methods.add("getWindowHeight");
            methods.add("setStatusBarColor");
            methods.add("setNavigationBar");
            methods.add("enableAlertBeforeUnload");
            methods.add("disableAlertBeforeUnload");
            methods.add("exitFullscreen");
            methods.add("setSecure");
            methods.add("setMenubarData");
            methods.add("hideSkeleton");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("navigator", methods);
        }
        { // timer
            // Six names: two timer setters, two clearers and the listener pair.
            Set<String> methods = new HashSet<>();
            methods.add("setTimeout");
            methods.add("setInterval");
            methods.add("clearTimeout");
            methods.add("clearInterval");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("timer", methods);
        }
        { // meta
            // The last block: setViewport plus the listener pair. After this put every module key
            // written by this method is in the map.
            Set<String> methods = new HashSet<>();
            methods.add("setViewport");
            methods.add("addEventListener");
            methods.add("removeAllEventListeners");
            moduleMethodNames.put("meta", methods);
        }
    }
}
