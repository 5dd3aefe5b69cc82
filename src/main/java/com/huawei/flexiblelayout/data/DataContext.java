/*
 * Expression context carried down the layout tree, holding the data map, parent node, parser, link
 * provider and a service resolver. Instances come only from Builder, which can copy a prototype
 * context and then override single fields. The parent node and service resolver can also be
 * changed after building. The private static helpers read or write a field on a given instance,
 * and the setters return the value they assigned.
 */
package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.parser.FLDataParser;
import com.huawei.flexiblelayout.parser.csslink.LinkProvider;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceResolver;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * The Data context which is transferred in layout tree.
 */
public class DataContext extends ExpressionContext {

    private FLNodeData parentNode;
    private FLMap data;
    private FLDataParser parser;
    private LinkProvider linkProvider;
    private ServiceResolver serviceResolver;

    /**
     * Private, so instances can only be created through Builder.
     */
    private DataContext() {
    }

    @NonNull
    @Override
    public FLMap getData() {
        // With no data set, a new empty JSON map is returned on each call, so writes to it are not
        // kept.
        if (data == null) {
            return Jsons.newJson();
        }
        return data;
    }

    public LinkProvider getLinkProvider() {
        return linkProvider;
    }

    public FLNodeData getParentNode() {
        return parentNode;
    }

    public FLDataParser getParser() {
        return parser;
    }

    @Override
    public ServiceResolver getService(String serviceName) {
        // Only the name "__bohr" resolves to the resolver stored here; every other name goes to
        // the base context.
        if ("__bohr".equals(serviceName)) {
            return serviceResolver;
        }
        return super.getService(serviceName);
    }

    public void setParentNode(FLNodeData parentNode) {
        this.parentNode = parentNode;
    }

    public void setServiceResolver(ServiceResolver serviceResolver) {
        this.serviceResolver = serviceResolver;
    }


    public static class Builder {

        private final DataContext context;

        public Builder() {
            this(null);
        }

        /**
         * Copies data, link provider, parent node and parser from the prototype as shared
         * references. The service resolver is not copied, so a derived context resolves "__bohr"
         * to null until one is set.
         */
        public Builder(DataContext protoType) {
            context = new DataContext();
            if (protoType != null) {
                DataContext.setDataOf(context, DataContext.getDataOf(protoType));
                DataContext.setLinkProviderOf(context, DataContext.getLinkProviderOf(protoType));
                DataContext.setParentNodeOf(context, DataContext.getParentNodeOf(protoType));
                DataContext.setParserOf(context, DataContext.getParserOf(protoType));
            }
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * built context.
         */
        public DataContext build() {
            return context;
        }

        public Builder setData(FLMap data) {
            DataContext.setDataOf(context, data);
            return this;
        }

        public Builder setLinkProvider(LinkProvider linkProvider) {
            DataContext.setLinkProviderOf(context, linkProvider);
            return this;
        }

        public Builder setParent(FLNodeData parentNode) {
            DataContext.setParentNodeOf(context, parentNode);
            return this;
        }

        public Builder setParser(FLDataParser parser) {
            DataContext.setParserOf(context, parser);
            return this;
        }

    }

    /**
     * Returns the assigned value, in the same way an assignment expression does.
     */
    private static FLNodeData setParentNodeOf(DataContext thizz, FLNodeData value) {
        return thizz.parentNode = value;
    }

    private static FLNodeData getParentNodeOf(DataContext dataContext) {
        return dataContext.parentNode;
    }

    private static FLMap setDataOf(DataContext thizz, FLMap value) {
        return thizz.data = value;
    }

    private static FLMap getDataOf(DataContext dataContext) {
        return dataContext.data;
    }

    private static FLDataParser setParserOf(DataContext thizz, FLDataParser value) {
        return thizz.parser = value;
    }

    private static FLDataParser getParserOf(DataContext dataContext) {
        return dataContext.parser;
    }

    private static LinkProvider setLinkProviderOf(DataContext thizz, LinkProvider value) {
        return thizz.linkProvider = value;
    }

    private static LinkProvider getLinkProviderOf(DataContext dataContext) {
        return dataContext.linkProvider;
    }
}
