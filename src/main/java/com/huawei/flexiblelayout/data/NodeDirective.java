package com.huawei.flexiblelayout.data;

/**
 * A step of building a spec's data that is handed the result of a processor (processed), and the
 * building that such steps share: a spec's own data, and the data of its children.
 */
public abstract class NodeDirective {
    public abstract void processed(Object result);

    /**
     * Creates the spec's data and adds it to the context's parent node, if there is one.
     */
    public static FLCardData buildSelf(FLayoutSpec.Spec spec, DataContext context) {
        FLCardData data = spec.createData();
        FLNodeData parent = context.getParentNode();
        if (parent != null) {
            parent.addChild(data);
        }
        return data;
    }

    /**
     * Builds each child spec, in order, with the node as their parent.
     */
    public static void buildChildren(FLayoutSpec.FNodeSpec spec, FLNodeData node, DataContext context) {
        DataContext childContext = new DataContext.Builder(context).setParent(node).build();
        childContext.setServiceResolver(context.getService("__bohr"));
        for (FLayoutSpec.Spec child : spec.getChildren()) {
            child.build(childContext);
        }
    }

    public static void setId(FLCardData card, String id) {
        card.setId(id);
    }
}
