/*
 * Runs scripts in three stages. The parser turns text or lines into a TokenStream, the compiler
 * turns that stream into a BohrNode, and the evaluator runs the node against the EvalContext
 * passed in. The compileText and compileLines methods stop after compiling and return a
 * NodeWrapper, so the node can later go to evaluateCompiled. The builder fills any part left null
 * with a default and sets the evaluator's root context before the engine is made.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.LookupException;
import com.huawei.bohr.api.exception.ParseException;
import com.huawei.bohr.api.exception.TypeException;

public class ExpressionEngine {
    public final ExpressionParser parser;
    public final ExpressionCompiler compiler;
    public final ExpressionEvaluator evaluator;
    /**
     * This is the context the builder hands to evaluator.setRootContext; each evaluate method
     * still takes its own EvalContext, which may be a different one.
     */
    public final EvalContext context;

    /**
     * Stores the parts exactly as passed and does not link the evaluator to the context, so
     * build() is the path that sets the root context.
     */
    public ExpressionEngine(ExpressionParser mParser, ExpressionCompiler scriptParser, ExpressionEvaluator mEvaluator, EvalContext symbolValueTable) {
        this.parser = mParser;
        this.compiler = scriptParser;
        this.evaluator = mEvaluator;
        this.context = symbolValueTable;
    }

    public EvalContext getContext() {
        return context;
    }

    /**
     * Skips tokenizing and compiling, so only the evaluator's exceptions can arise here.
     */
    public Object evaluateCompiled(EvalContext evalContext, BohrNode node) throws EvalException, TypeException, LookupException {
        Object result = evaluator.evaluate(evalContext, node);
        return result;
    }

    /**
     * scriptPosition goes straight to tokenize, whereas compileText always passes 0.
     */
    public Object evaluateText(EvalContext evalContext, String text, int scriptPosition) throws ParseException, LookupException, TypeException, EvalException {
        TokenStream stream = parser.tokenize(text, scriptPosition);

        BohrNode node = compiler.compile(stream);

        Object result = evaluator.evaluate(evalContext, node);
        return result;
    }

    public Object evaluateLines(EvalContext evalContext, String[] codeLines) throws ParseException, LookupException, TypeException, EvalException {
        // All the lines become one token stream and compile into a single node, not one node per
        // line.
        TokenStream stream = parser.tokenizeLines(codeLines);

        BohrNode node = compiler.compile(stream);

        Object result = evaluator.evaluate(evalContext, node);
        return result;
    }

    /**
     * Nothing is evaluated, so ParseException is the only checked exception this method declares.
     */
    public NodeWrapper compileText(String text) throws ParseException {

        TokenStream stream = parser.tokenize(text, 0);

        BohrNode node = compiler.compile(stream);

        NodeWrapper wrapper = new NodeWrapper(node);
        return wrapper;
    }

    public NodeWrapper compileLines(String[] codeLines) throws ParseException {
        TokenStream stream = parser.tokenizeLines(codeLines);

        BohrNode node = compiler.compile(stream);

        NodeWrapper wrapper = new NodeWrapper(node);
        return wrapper;
    }

    public Expression createContext() {
        return new Expression("context", this);
    }

    public static ExpressionEngineBuilder newBuilder(){
        return new ExpressionEngineBuilder();
    }

    public static final class ExpressionEngineBuilder {
        public ExpressionParser parser;
        public ExpressionCompiler compiler;
        public ExpressionEvaluator evaluator;
        public EvalContext context;

        /**
         * Each null part gets its default, so calling build twice on one builder reuses the same
         * parser, compiler, evaluator and context objects.
         */
        public ExpressionEngine build() {
            if (parser == null) {
                parser = new ExpressionParser3();
            }
            if (compiler == null) {
                compiler = new ScriptParser();
            }
            if (evaluator == null) {
                evaluator = new DefaultExpressionEvaluator();
            }
            if (context == null) {
                context = new SymbolValueTable("runtime");
            }
            // This runs after the null checks so the evaluator exists, and it runs even when the
            // caller supplied the context.
            evaluator.setRootContext(context);
            return new ExpressionEngine(parser, compiler, evaluator, context);
        }

        public ExpressionEngineBuilder() {
        }

        /**
         * Replaces any parser already set, and build keeps a non-null parser, so assigning the
         * parser field after this call overrides these lines.
         */
        public ExpressionEngineBuilder withLines(String[] codeLines) {
            parser = new ExpressionParser3(codeLines);
            return this;
        }

    }
}
