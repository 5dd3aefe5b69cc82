package com.huawei.flexiblelayout.css;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The style links that one layout definition declares, kept by the name under which a layout asks
 * for them.
 */
public class CSSDefinition {
    private final Map<String, List<CSSLink>> links = new LinkedHashMap<>();

    public void addLink(@NonNull String linkName, @NonNull CSSLink link) {
        List<CSSLink> list = links.get(linkName);
        if (list == null) {
            list = new ArrayList<>();
            links.put(linkName, list);
        }
        list.add(link);
    }

    /**
     * The links declared under the name, or null.
     */
    public List<CSSLink> getLinks(String linkName) {
        return links.get(linkName);
    }

    /**
     * The first link declared under the name, or null.
     */
    public CSSLink getLink(String linkName) {
        List<CSSLink> list = links.get(linkName);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
