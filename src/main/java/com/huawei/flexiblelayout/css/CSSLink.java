package com.huawei.flexiblelayout.css;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named style link (a style sheet that a layout refers to by name). A link built from several
 * links of one name carries each of them, in the order added.
 */
public class CSSLink {
    private final String name;

    private final List<CSSLink> parts;

    public CSSLink(String name) {
        this(name, Collections.<CSSLink>emptyList());
    }

    private CSSLink(String name, List<CSSLink> parts) {
        this.name = name;
        this.parts = parts;
    }

    public String getName() {
        return name;
    }

    /**
     * The links that this one was merged from; empty for a link of its own.
     */
    @NonNull
    public List<CSSLink> getParts() {
        return parts;
    }

    public static class Builder {
        private final List<CSSLink> links = new ArrayList<>();

        public Builder addLink(@NonNull CSSLink link) {
            links.add(link);
            return this;
        }

        /**
         * The merged link, named as the first link added; null when none was.
         */
        public CSSLink build() {
            if (links.isEmpty()) {
                return null;
            }
            return new CSSLink(links.get(0).getName(), new ArrayList<>(links));
        }
    }
}
