/*
 * Recognises and compiles variable expressions written as static "{{...}}", dynamic ":{{...}}" or
 * bare service calls such as "svc.method(...)". The static checks classify a string, and normalize
 * wraps a bare service call in braces. The string constructor then strips the dynamic colon,
 * records it as flag bit 2 and compiles the rest as a "var" expression. build pairs the compiled
 * expression with one context in a ResultWrapper, and getFlags adds whatever flags the compiled
 * expression reports for a context.
 */
package com.huawei.flexiblelayout.parser.directive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.Expression;
import com.huawei.flexiblelayout.ExpressionFactory;
import com.huawei.flexiblelayout.FlagsExpression;
import com.huawei.flexiblelayout.VariableExpression;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.Formula;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceRegistry;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceResolver;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

import java.util.ArrayList;

public class VarFormula implements Formula {

    private static final String TAG = "VarFormula";

    /**
     * Binds a compiled expression to one context. A static wrapper stores its first non-null
     * result and returns it afterwards, but a null result is not stored, so the next get evaluates
     * again. A dynamic wrapper never caches.
     */
    public static final class ResultWrapper {
        private Object cachedValue;
        private final VariableExpression formula;
        private final boolean dynamic;
        private final ExpressionContext context;

        public Object get() {
            if (dynamic) {
                return formula.evaluate(context);
            } else {
                if (cachedValue != null) {
                    return cachedValue;
                }
                return cachedValue = formula.evaluate(context);
            }
        }

        private ResultWrapper(VariableExpression formula, boolean dynamic, ExpressionContext context) {
            this.formula = formula;
            this.dynamic = dynamic;
            this.context = context;
        }
    }

    /**
     * A colon before the braces marks an expression that is re-evaluated on every read; the
     * constructor removes it before compiling.
     */
    private static final String DYNAMIC_PREFIX = ":{{";

    /**
     * Braced forms come back unchanged, and a bare service call such as "svc.get(x)" becomes
     * "{{svc.get(x)}}". Anything else throws, so isExpr is the test that avoids the exception.
     */
    @NonNull
    public static String normalize(@NonNull String source) throws ExprException {
        if (isStaticExpr(source) || isDynamicExpr(source)) {
            return source;
        }
        if (isServiceCall(source)) {
            return "{{" + source + "}}";
        }
        throw new ExprException("Unreachable, invalid expression '" + source + "'.");
    }

    public static boolean isDynamicExpr(@NonNull String expr) {
        return expr.endsWith("}}") && expr.startsWith(DYNAMIC_PREFIX);
    }

    /**
     * A dynamic ":{{x}}" does not match here because it starts with the colon.
     */
    public static boolean isStaticExpr(@NonNull String expr) {
        return expr.endsWith("}}") && expr.startsWith("{{");
    }

    // Checks for a call such as "method(...)" or "service.method(...)" that a registered service resolves
    public static boolean isServiceCall(@NonNull String expr) {
        ArrayList<String> tokens = splitExpressionTokens(expr);
        if (tokens == null) {
            return false;
        }

        String service = "";
        String method = "";

        // Two tokens name a service and a method, and a single token is a method looked up under
        // the empty service name. Any other count leaves method empty and gives false.
        if (tokens.size() == 2) {
            service = tokens.get(0);
            method = tokens.get(1);
        }
        if (tokens.size() == 1) {
            method = tokens.get(0);
        }

        if (!method.isEmpty()) {
            ServiceResolver resolver = ServiceRegistry.getService(service);
            return resolver != null && resolver.resolve(method) != null;
        }

        return false;
    }

    // Splits the tokens separated by '.' or whitespace before the first '('; null if there is no '('
    private static ArrayList<String> splitExpressionTokens(@NonNull String expr) {
        // Trace for "svc . get(x)": leading whitespace is skipped, "svc" ends at the space, the
        // lone '.' yields an empty token that is dropped, and "get" ends at '(', giving [svc,
        // get]. Nothing after the first '(' is read.
        int size = expr.length();
        int offset = 0;
        int cursor = 0;
        ArrayList<String> tokens = new ArrayList<>();

        while (cursor < size) {
            if (Character.isWhitespace(expr.charAt(cursor))) {
                ++cursor;
                continue;
            }

            offset = cursor;
            while (offset < size) {
                char c = expr.charAt(offset);
                if (c == '(') {
                    if (cursor < offset) {
                        tokens.add(expr.substring(cursor, offset));
                    }
                    return tokens;
                }

                if (c == '.' || Character.isWhitespace(c)) {
                    if (cursor < offset) {
                        tokens.add(expr.substring(cursor, offset));
                    }
                    break;
                }

                ++offset;
            }
            // Steps past the separator. If the scan instead reached the end of the string, cursor
            // passes size and the method returns null.
            cursor = offset + 1;
        }
        return null;
    }

    public static boolean isExpr(@Nullable String expr) {
        if (expr == null) {
            return false;
        }
        if (isStaticExpr(expr) || isDynamicExpr(expr) || isServiceCall(expr)) {
            return true;
        }
        return false;
    }

    private String expression = "";
    private int flags = 0;
    private VariableExpression compiledExpression;

    public VarFormula() {
        // do nothing
    }

    public VarFormula(@NonNull String expression) throws ExprException {
        // The normalized text, colon included, is kept for toString, while the compiled expression
        // gets it without the colon, so ":{{a}}" compiles as "{{a}}".
        String realExpr = this.expression = normalize(expression);
        if (realExpr.startsWith(DYNAMIC_PREFIX)) {
            realExpr = realExpr.substring(1);
            // dynamic flag
            flags |= 2;
        }

        compiledExpression = (VariableExpression) ExpressionFactory.create("var", realExpr);
    }

    /**
     * Each call makes a new wrapper, so a static result is cached per build call, not per formula.
     */
    public ResultWrapper build(ExpressionContext context) {
        return new ResultWrapper(compiledExpression, isDynamic(), context);
    }

    public Object evaluate(ExpressionContext context) {
        return compiledExpression.evaluate(context);
    }

    public Expression getExpression() {
        return compiledExpression.getExpression();
    }

    /**
     * If the expression fails to compute its flags, the error is logged and only this formula's
     * own flags are returned.
     */
    @Override
    public int getFlags(Object expressionContext) {
        Expression expr = compiledExpression.getExpression();
        if (expr instanceof FlagsExpression) {
            try {
                return flags | ((FlagsExpression) expr).computeFlags(expressionContext);
            } catch (ExprException e) {
                Log.e(TAG, "Unreachable.", e);
            }
        }
        return flags;
    }

    public boolean isDynamic() {
        return (flags & 2) != 0;
    }

    @NonNull
    @Override
    public String toString() {
        return expression;
    }
}
