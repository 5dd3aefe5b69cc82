package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parsed layout: a Spec per card (its type and the processor chain, built from its
 * directives, that makes its data), an FNodeSpec per node with the specs of its children.
 */
public final class FLayoutSpec {
    /** Type of the plain node that wraps a card which is not a node itself. */
    public static final String NODE_TYPE = "node";

    private FLayoutSpec() {
    }

    public static NodeBuilder node() {
        return new NodeBuilder();
    }

    /**
     * Builds the data of a plain node.
     */
    public static class NodeBuilder {
        public FLNodeData build() {
            return new FLNodeData(NODE_TYPE);
        }
    }

    public static class Spec {
        private final String type;

        private DataProcessor processor;

        public Spec(@NonNull String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * The chain of the spec's directives (Directives.buildChain).
         */
        public void setProcessor(DataProcessor processor) {
            this.processor = processor;
        }

        /**
         * Builds the spec's data in the context: through its processor chain, or, without one, as
         * its own data under the context's parent node.
         */
        public FLCardData build(DataContext context) {
            return processor != null ? processor.execute(this, context) : NodeDirective.buildSelf(this, context);
        }

        /**
         * A new, empty data of this spec's type.
         */
        public FLCardData createData() {
            return new FLCardData(type);
        }
    }

    public static class FNodeSpec extends Spec {
        private final List<Spec> children = new ArrayList<>();

        public FNodeSpec(@NonNull String type) {
            super(type);
        }

        public void addChild(@NonNull Spec child) {
            children.add(child);
        }

        public List<Spec> getChildren() {
            return Collections.unmodifiableList(children);
        }

        @Override
        public FLCardData createData() {
            return new FLNodeData(getType());
        }
    }
}
