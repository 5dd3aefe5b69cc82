/*
 * Assembles the directives of one spec into a chain of DataProcessors and runs it. addDirective
 * keeps the list ordered by DIRECTIVE_ORDER and merges directives of the same kind. The first
 * execute builds the chain once: it adds the BuildSelf and BuildChildren steps, links each element
 * to the one before it, and caches the last element as the entry point. All addDirective calls
 * must come before the first execute.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;

import java.util.LinkedList;
import java.util.List;

public class Directives {
    /**
     * Gives each directive kind a rank. A higher rank sits later in the list, so that directive
     * runs earlier and wraps the lower ones. addDirective ignores classes not listed here.
     */
    private static final Class<?>[] DIRECTIVE_ORDER = {
            SrcDirective.class,
            IfDirective.class,
            ForDirective.class,
            EventDirective.class,
            ShowDirective.class,
            StyleDirective.class,
            IdDirective.class,
            SelfForDirective.class,
            PreloadDirective.class,
            DataDirective.class,
    };

    private final FLayoutSpec.Spec spec;
    private final List<DataProcessor> directives;
    private DataProcessor result;

    public Directives(FLayoutSpec.Spec spec) {
        this.spec = spec;
        this.directives = new LinkedList<>();
    }

    public static int indexOf(Class<? extends DataProcessor> clazz) {
        for (int i = 0; i < DIRECTIVE_ORDER.length; i++) {
            if (clazz == DIRECTIVE_ORDER[i]) {
                return i;
            }
        }
        return -1;
    }

    private void insertBuildChildren() {
        // The loop bound is reread after each insert, and the next step sees the inserted
        // BuildChildren. As a result exactly one follows each If or BuildSelf, e.g. [If, Style]
        // becomes [If, BuildChildren, Style].
        for (int i = 1; i <= directives.size(); i++) {
            DataProcessor prev = directives.get(i - 1);
            if (prev instanceof IfDirective || prev instanceof BuildSelfDirective) {
                directives.add(i, new BuildChildrenDirective());
            }
        }
    }

    private boolean hasForDirective() {
        for (DataProcessor dp : directives) {
            if (dp instanceof ForDirective) {
                return true;
            }
        }
        return false;
    }

    private boolean hasIfDirective() {
        for (DataProcessor dp : directives) {
            if (dp instanceof IfDirective) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addDirective(DataProcessor directive) {

        int index = indexOf(directive.getClass());
        if (index == -1) {
            return;
        }

        // Scans from the end for the last entry with a lower rank and inserts after it. For
        // example, adding For (2) to [If (1), Style (5)] gives [If, For, Style]. If nothing ranks
        // lower, the directive goes to the front.
        for (int i = directives.size() - 1; i >=0 ; i--) {
            DataProcessor current = directives.get(i);
            int currentIndex = indexOf(current.getClass());
            if (currentIndex < index) {
                directives.add(i + 1, directive);
                return;
            }

            if (currentIndex == index) {
                current = directive.mergeTo(current);
                directives.set(i, current);
                return;
            }
        }

        directives.add(0, directive);
    }

    public synchronized FLCardData execute(DataContext context) {
        if (result == null) {
            result = buildChain();
            directives.clear();
        }
        return result.execute(spec, context);
    }

    public DataProcessor buildChain() {
        if (!hasIfDirective()) {
            directives.add(0, new BuildSelfDirective());
        }
        if (spec instanceof FLayoutSpec.FNodeSpec && !hasForDirective()) {
            insertBuildChildren();
        }
        return linkTargets(directives);
    }

    /**
     * The list must be non-empty. Calling the returned last element runs every element down to
     * index 0.
     */
    public static DataProcessor linkTargets(List<DataProcessor> dps) {
        int size = dps.size();
        for (int i = 1; i < size; i++) {
            DataProcessor current = dps.get(i);
            DataProcessor next = dps.get(i - 1);
            current.setTarget(next);
        }
        return dps.get(size - 1);
    }
}
