/*
 * Evaluates a parsed expression as a call to the engine's named function, with positional
 * arguments bound first. evaluate loads the expression into a fresh symbol table scoped to that
 * name and checks the argument count against the engine's declared parameters. It then binds each
 * argument under a generated name and evaluates the call text that buildParamList produces.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.LookupException;
import com.huawei.bohr.api.exception.ParseException;
import com.huawei.bohr.api.exception.TypeException;

public class ExpressionEvaluator2 {
    public static final String PARAM_PREFIX = "a";

    public final BohrFunctionNode engine;

    /**
     * Builds the call text from the namespace and len generated names. For namespace "f" and len 2
     * it yields "f(a0,a1);", and for len 0 it yields "f();". The separator starts empty, so no
     * leading comma appears.
     */
    public final String buildParamList(int len) {
        StringBuilder builder = new StringBuilder(getNamespace());
        builder.append('(');
        String sep = "";
        for (int i = 0; i < len; i++) {
            builder.append(sep);
            builder.append(PARAM_PREFIX);
            builder.append(i);
            sep = ",";
        }
        builder.append(");");
        return builder.toString();
    }

    public ExpressionEvaluator2(BohrFunctionNode engine) {
        this.engine = engine;
    }

    public Object evaluate(Expression expr, Object... args)
            throws EvalException, TypeException, LookupException, ParseException {
        EvalContext context = new SymbolValueTable(getNamespace());
        context.load(expr.getParsed());

        int paramLen = engine.getParams().size();
        // The check comes before binding, so a short or long args array never reaches eval; the
        // error carries a -1 position because it has no source location.
        if (paramLen != args.length) {
            throw new EvalException("invalid args number", new SourcePosition(-1, (short) -1, (short) -1));
        }
        for (int i = 0; i < paramLen; i++) {
            // Names follow the same "a" plus index pattern as buildParamList, so the call text
            // finds exactly these bindings.
            BridgeInvoker.putVariable(context, PARAM_PREFIX + i, args[i]);
        }

        return expr.getContext().eval(context, buildParamList(paramLen), 0);
    }

    public String getNamespace() {
        return engine.getName().getText();
    }
}
