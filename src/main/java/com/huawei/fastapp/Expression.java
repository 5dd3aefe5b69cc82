package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.LookupException;
import com.huawei.bohr.api.exception.ParseException;
import com.huawei.bohr.api.exception.TypeException;

/**
 * 可求值的表达式
 */
public class Expression
{

    /**
     * Despite its name, this field holds the engine; the evaluation table is held in parsed.
     */
    public final ExpressionEngine context;

    public final EvalContext parsed;

    /**
     * 构造函数
     *
     * @param context 用于创建求值上下文的字符串
     * @param fastappEngine 表达式引擎
     */
    public Expression(String context, ExpressionEngine fastappEngine)
    {
        this.context = fastappEngine;
        // The table is seeded from the engine's context once, here; every later evaluation runs
        // against this table.
        this.parsed = new SymbolValueTable(context);
        this.parsed.copyFrom(fastappEngine.getContext());
    }

    /**
     * get ExpressionEngine
     *
     * @return ExpressionEngine
     */
    public ExpressionEngine getContext()
    {
        return this.context;
    }

    /**
     * get parsed context
     *
     * @return parsed context
     */
    public EvalContext getParsed()
    {
        return this.parsed;
    }

    /**
     * Executes this expression with the given current node as context
     *
     * @param wrapper the current node
     * @return the evaluated result, or null
     */
    public Object evaluate(NodeWrapper wrapper)
            throws EvalException, TypeException, LookupException
    {
        // wrapper must be non-null, because its node is what the expression is evaluated against.
        return this.context.evaluateCompiled(this.parsed, wrapper.getNode());
    }

    /**
     * Executes this expression with the given string
     *
     * @param value the string expression
     * @return the evaluated result, or null
     */
    public Object evaluateString(String value)
            throws ParseException, LookupException, TypeException, EvalException
    {
        // The text is parsed and evaluated in one call against the stored table.
        return this.context.evaluateText(this.parsed, value, 0);
    }

    /**
     * Executes this expression with the given string lines
     *
     * @param lines the lines to evaluate
     * @return the evaluated result, or null
     */
    public Object evaluateStrings(String[] lines)
            throws ParseException, LookupException, TypeException, EvalException
    {
        return this.context.evaluateLines(this.parsed, lines);
    }

    /**
     * @return the source of this expression
     */
    public String getSource()
    {
        // The source is rebuilt from the table, not kept from the constructor's string.
        return SymbolValueTable.dump(this.parsed);
    }

}
