/*
 * Resolves CSS links by name across a list of CSS definitions and merges same-named links from
 * every definition into one CSSLink. getCssLink merges the single link named linkName. getLinks
 * builds one merged link per distinct name found under linkName and caches the list. The name must
 * be set through the Builder or setLinkName before either getter is used.
 */
package com.huawei.flexiblelayout.parser.csslink;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.css.CSSDefinition;
import com.huawei.flexiblelayout.css.CSSLink;

import java.util.ArrayList;
import java.util.List;

public class LinkProvider {
    private final List<CSSDefinition> definitions;

    private String linkName;

    private final List<CSSLink> links = new ArrayList<>();

    public LinkProvider(@NonNull List<CSSDefinition> definitions) {
        this.definitions = definitions;
    }

    @Nullable
    public CSSLink getCssLink() {
        // Without a link name there is nothing to look up. Definitions lacking the link are
        // skipped, so the built link may have no parts added.
        if (TextUtils.isEmpty(linkName)) {
            return null;
        }

        CSSLink.Builder builder = new CSSLink.Builder();

        for (CSSDefinition definition : definitions) {
            CSSLink link = definition.getLink(linkName);
            if (link != null) {
                builder.addLink(link);
            }
        }

        return builder.build();
    }

    public List<CSSLink> getLinks() {
        if (TextUtils.isEmpty(linkName) || definitions == null || definitions.isEmpty()) {
            return links;
        }
        // The list is filled once and then reused, while an empty result is recomputed on every
        // call. Setting a new link name later does not rebuild a list that is already filled.
        if (links.isEmpty()) {
            List<List<CSSLink>> targets = new ArrayList<>();
            for (CSSDefinition definition : definitions) {
                List<CSSLink> result = definition.getLinks(linkName);
                if (result != null) {
                    targets.add(result);
                }
            }
            // Example: one definition yields links x and y and another yields y and z. The names
            // become x, y, z, and the merged y holds both definitions' y links in definition
            // order.
            List<String> resultNames = collectLinkNames(targets);
            for (String name : resultNames) {
                links.add(buildLink(name));
            }
        }
        return links;
    }

    private CSSLink buildLink(String targetName) {
        CSSLink.Builder builder = new CSSLink.Builder();
        for (CSSDefinition definition : definitions) {
            List<CSSLink> results = definition.getLinks(linkName);
            if (results != null) {
                for (CSSLink link : results) {
                    if (targetName.equals(link.getName())) {
                        builder.addLink(link);
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Keeps names in first-seen order and drops repeats across all definitions.
     */
    private List<String> collectLinkNames(List<List<CSSLink>> targets) {
        List<String> resultNames = new ArrayList<>();
        for (List<CSSLink> links : targets) {
            for (CSSLink link : links) {
                if (!resultNames.contains(link.getName())) {
                    resultNames.add(link.getName());
                }
            }
        }
        return resultNames;
    }

    public static String setLinkName(LinkProvider provider, String name) {
        provider.linkName = name;
        return name;
    }

    public static class Builder {
        private final LinkProvider provider;

        public Builder(@NonNull List<CSSDefinition> definitions) {
            this.provider = new LinkProvider(definitions);
        }

        /**
         * A null definition leaves the list empty, so getLinks returns the empty list.
         */
        public Builder(CSSDefinition definition) {
            List<CSSDefinition> definitions = new ArrayList<>();
            if (definition != null) {
                definitions.add(definition);
            }
            this.provider = new LinkProvider(definitions);
        }

        public Builder setLink(String link) {
            setLinkName(provider, link);
            return this;
        }

        public LinkProvider build() {
            return provider;
        }
    }

}
