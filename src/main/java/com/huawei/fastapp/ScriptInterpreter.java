/*
 * Tree-walking evaluator for parsed script nodes: each visit method returns a runtime value, and
 * nested expressions are evaluated by recursing through node.visit with an interpreter. Variables
 * live in a ValueTable addressed by depth and index; visitRoot installs the context's table, and
 * blocks and for loops create a fresh interpreter over a table derived from the current scope. A
 * visit may return an Accessor slot rather than a plain value; evalValue dereferences it, while
 * assignment and calls visit their left side raw to keep the slot. Return statements produce a
 * ValueWrapper2 that blocks and for loops hand upward unchanged to stop running further
 * statements.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.SystemException;

import java.util.Objects;

public class ScriptInterpreter implements BohrNodeVisitor<Object, EvalException> {
    /**
     * Table that symbol lookups and declarations read and write; it stays null with the no-arg
     * constructor until visitRoot sets it, so any visit that touches it needs that first.
     */
    public ValueTable scope;

    public ScriptInterpreter() {
    }

    public ScriptInterpreter(ValueTable scope) {
        this.scope = scope;
    }

    @Override
    public void visitRoot(EvalContext context) {
        this.scope = context.valueTable();
    }

    @Override
    public Object visitNumberLiteralNode(NumberLiteralNode node) throws EvalException {
        return node.getValue();
    }

    @Override
    public Object visitNullLiteralNode(NullLiteralNode node) throws EvalException {
        return node.getValue();
    }

    @Override
    public Object visitBooleanLiteralNode(BooleanLiteralNode node) throws EvalException {
        return node.getValue();
    }

    /**
     * Evaluates and dereferences each argument left to right, so callees receive plain values
     * rather than Accessor slots; an empty list yields a zero-length array.
     */
    @Override
    public Object visitArgumentList(ArgumentList node) throws EvalException {
        int size = node.size();

        Object[] values = new Object[size];
        for (int i = 0; i < size; i++) {
            values[i] = evalValue(node.getArgument(i), this);
        }
        return values;
    }

    /**
     * Returns whatever is stored at the symbol's depth and index, which may be an Accessor such as
     * MutableValue; callers wanting the plain value go through evalValue.
     */
    @Override
    public Object visitBohrNodeHolder(BohrNodeHolder node) throws EvalException {
        SymbolRef symbol = node.getInfo();
        return scope.get(symbol.getDepth(), symbol.getIndex());
    }

    /**
     * Visiting params first fills them with fresh MutableValue slots (see visitKeyValueArray).
     * Those slots are then put into the function's own table at the indices from getFlags, and
     * that table's parent is set to the current scope. The BoundFunction is stored at the function
     * symbol's index in the current scope, and the declaration itself evaluates to null.
     */
    @Override
    public Object visitBohrFunctionNode(BohrFunctionNode node) throws EvalException {
        SymbolRef symbol = node.getScope();
        KeyValueArray params = node.getParams();
        params.visit(this);

        FunctionCallImpl function = node.getMetadata();
        ValueTable ft = function.valueTable();
        ft.setParent(scope);
        int[] indices = params.getFlags();
        Accessor[] values = params.getValues();
        // Assumes getValues has at least as many entries as getFlags; a shorter value array would
        // throw here.
        for (int i = 0; i < indices.length; i++) {
            ft.put(indices[i], values[i]);
        }
        BoundFunction fun = new BoundFunction(function,
            node.getFinalStatement(), node.getName().getName());
        scope.put(symbol.getIndex(), fun);
        return NullValue.INSTANCE;
    }

    @Override
    public Object visitVariableDeclaration(VariableDeclaration node) throws EvalException {
        int index = node.getSymbol().getIndex();
        String name = node.getName().getName();

        BohrNode child = node.getInitializer();
        Object value;
        // Without an initializer the node's default literal supplies the value; the value is then
        // wrapped in a named MutableValue, and that slot, not the raw value, is stored and
        // returned.
        if (child != null) {
            value = evalValue(child, this);
        } else {
            LiteralNode def = node.getDefaultValue();
            value = def.getValue();
        }
        MutableValue v = new MutableValue(value, name);
        this.scope.put(index, v);
        return v;
    }

    @Override
    public Object visitTripleNode(TripleNode node) throws EvalException {
        int op = node.getLiteralValue();
        Object result;
        Object lf;
        Object rt;
        switch (op) {
            case 61: // '='
                // The right side is evaluated to a plain value first; the left is visited raw so a
                // MutableValue or IndexedVariable slot comes back that can be written.
                rt = evalValue(node.last(), this);
                lf = node.first().visit(this);
                if (!(lf instanceof Accessor)) {
                    throw new EvalException("left expression is not assignable", node.getType());
                }
                ((Accessor) lf).set(rt, node.getType());
                // The assignment yields the assigned value, so a nested assignment on the right
                // passes the same value outward.
                return rt;
            case 91: // '[', only for array indexing
                lf = evalValue(node.first(), this);
                if (!(lf instanceof ObjectArray)) {
                    throw new EvalException("left expression is not array", node.first().getType());
                }
                rt = evalValue(node.last(), this);
                ObjectArray array = (ObjectArray) lf;
                // A single integer (from a one-child SliceNode) yields an IndexedVariable slot, so
                // the element can be read or assigned; valid indices are 0 to size-1, e.g. index 3
                // on a 3-element array fails.
                if (rt instanceof LongValue) {
                    int index = ((LongValue) rt).intValue();
                    if (index < 0 || array.size() <= index) {
                        throw new EvalException("index out of array range", node.last().getType());
                    }
                    return new IndexedVariable(array, index);
                } else {
                    // Otherwise rt is the two-element array from visitSliceNode, with NullValue
                    // for an omitted bound. From is clamped at 0 and to at the array size, so on a
                    // 5-element array a[2:] becomes slice(2, 5) and a[:9] becomes slice(0, 5).
                    Object[] indices = (Object[]) rt;
                    int size = array.size();
                    Object fromObj = indices[0];
                    int from = (fromObj instanceof LongValue) ? Math.max(((LongValue) fromObj).intValue(), 0) : 0;
                    Object toObj = indices[1];
                    int to = (toObj instanceof LongValue) ? Math.min(((LongValue) toObj).intValue(), size) : size;
                    return array.slice(from, to);
                }
            case 40: // '(', only for function calling
                // The callee is visited raw, and the right node must evaluate to an Object[] such
                // as the one from visitArgumentList; Executable2 and ScriptObject targets are both
                // accepted.
                lf = node.first().visit(this);
                if (lf instanceof Executable2) {
                    Executable2 function = (Executable2) lf;
                    rt = node.last().visit(this);
                    return function.execute((Object[]) rt, node.getType());
                } else if (lf instanceof ScriptObject) {
                    ScriptObject function = (ScriptObject) lf;
                    rt = node.last().visit(this);
                    return function.call((Object[]) rt, node.getType());
                } else {
                    throw new EvalException("left expression is not function", node.first().getType());
                }
            case 46: // '.'
                // A TableLookup resolves the member by the right symbol's depth and index, while a
                // ScriptObject is asked by source name; the right node is only inspected, never
                // evaluated.
                lf = evalValue(node.first(), this);
                BohrNode last = node.last();
                if (lf instanceof TableLookup && last instanceof BohrNodeHolder) {
                    BohrNodeHolder sym = (BohrNodeHolder) last;
                    return ((TableLookup) lf).get(sym.getInfo().getDepth(), sym.getInfo().getIndex());
                } else if (lf instanceof ScriptObject && last instanceof BohrNodeHolder) {
                    return ((ScriptObject) lf).getProperty(((BohrNodeHolder) last).getSourceName(), last.getType());
                } else {
                    throw new EvalException("left expression is not object", node.first().getType());
                }
            case 63: // '?'
                // The right node must be a ConditionalNode holding both branches; only the branch
                // chosen by the boolean is visited, so the other is never run.
                lf = evalValue(node.first(), this);
                if (!(lf instanceof BooleanHolder)) {
                    throw new EvalException("left expression is not boolean", node.first().getType());
                }
                return evalBranch((ConditionalNode) node.last(), ((BooleanHolder) lf).getValue());
            default:
                return evalBinary(node);
        }
    }

    /**
     * Visits the chosen branch without dereferencing, so a branch that names a variable yields its
     * slot.
     */
    public final Object evalBranch(ConditionalNode node, boolean condition) throws EvalException {
        if (condition) {
            return node.getThenBranch().visit(this);
        } else {
            return node.getElseBranch().visit(this);
        }
    }

    public final Object evalBinary(TripleNode node) throws EvalException {
        int op = node.getLiteralValue();
        Object lf;
        Object rt;
        switch (op) {
            // Numeric pairs go to the left operand's typed operation, and a number followed by a
            // StringToken uses applyStringOp; every other combination, including a string on the
            // left, falls back to joining both values' string forms into a new StringToken.
            case 43: // '+'
                lf = evalValue(node.first(), this);
                rt = evalValue(node.last(), this);
                if (lf instanceof LongValue) {
                    if (rt instanceof LongValue) {
                        return ((LongValue) lf).applyLongOp(op, (LongValue) rt);
                    } else if (rt instanceof DoubleValue) {
                        return ((LongValue) lf).applyDoubleOp(op, (DoubleValue) rt);
                    } else if (rt instanceof StringToken) {
                        return ((LongValue) lf).applyStringOp(op, (StringToken) rt);
                    }
                } else if (lf instanceof DoubleValue) {
                    if (rt instanceof DoubleValue) {
                        return ((DoubleValue) lf).applyDoubleOp(op, (DoubleValue) rt);
                    } else if (rt instanceof LongValue) {
                        return ((DoubleValue) lf).applyLongOp(op, (LongValue) rt);
                    } else if (rt instanceof StringToken) {
                        return ((DoubleValue) lf).applyStringOp(op, (StringToken) rt);
                    }
                }
                return new StringToken(lf + "" + rt);
            case 45: // '-'
            case 42: // '*'
            case 47: // '/'
            case 37: // '%'
            case 60: // '<'
            case 62: // '>'
            case 3932221: // "<="
            case 4063293: { // ">="
                // Arithmetic and comparison accept only LongValue and DoubleValue operands in any
                // mix; the op code is passed on so the value class picks the operation, and any
                // other operand type, such as a string, raises the invalid type error.
                lf = evalValue(node.first(), this);
                rt = evalValue(node.last(), this);
                if (lf instanceof LongValue) {
                    if (rt instanceof LongValue) {
                        return ((LongValue) lf).applyLongOp(op, (LongValue) rt);
                    } else if (rt instanceof DoubleValue) {
                        return ((LongValue) lf).applyDoubleOp(op, (DoubleValue) rt);
                    }
                } else if (lf instanceof DoubleValue) {
                    if (rt instanceof DoubleValue) {
                        return ((DoubleValue) lf).applyDoubleOp(op, (DoubleValue) rt);
                    } else if (rt instanceof LongValue) {
                        return ((DoubleValue) lf).applyLongOp(op, (LongValue) rt);
                    }
                }
                throw new EvalException("invalid type", node.getType());
            }
            case 2162749: // "!="
                // Equality uses Objects.equals on dereferenced values, so the outcome depends
                // entirely on each value class's equals method, with no numeric conversion done
                // here.
                lf = evalValue(node.first(), this);
                rt = evalValue(node.last(), this);
                return new BooleanHolder(!Objects.equals(lf, rt));
            case 3997757: // "=="
                lf = evalValue(node.first(), this);
                rt = evalValue(node.last(), this);
                return new BooleanHolder(Objects.equals(lf, rt));
            case 2490406: // "&&"
                // Short-circuit: a false left side is returned as is and the right side is never
                // evaluated; otherwise the right side's BooleanHolder is the result. Both sides
                // must be booleans or evalBoolean throws.
                lf = evalBoolean(node.first(), this);
                if (!((BooleanHolder) lf).getValue()) {
                    return lf;
                }
                return evalBoolean(node.last(), this);
            case 8126588: // "||"
                // Mirror of the && case: a true left side ends evaluation and is returned.
                lf = evalBoolean(node.first(), this);
                if (((BooleanHolder) lf).getValue()) {
                    return lf;
                }
                return evalBoolean(node.last(), this);
            default:
                throw new EvalException("invalid operator", node.getType());
        }
    }

    @Override
    public Object visitBinaryExpression(BinaryExpression node) throws EvalException {
        // Handles prefix operators, using only the second child: negation accepts LongValue or
        // DoubleValue, and '!' requires a boolean. Any other operator, or '-' on a non-number,
        // ends in the error that includes the numeric op code.
        int op = node.getLiteralValue();
        Object rt;
        if (op == 45) { // '-'
            rt = evalValue(node.getSecondChild(), this);
            if (rt instanceof LongValue) {
                return ((LongValue) rt).unaryOp(op);
            } else if (rt instanceof DoubleValue) {
                return ((DoubleValue) rt).unaryOp(op);
            }
        } else if (op == 33) { // '!'
            rt = evalBoolean(node.getSecondChild(), this);
            return ((BooleanHolder) rt).invertedForCode(op);
        }
        throw new EvalException("invalid type for " + op, node.getType());
    }

    @Override
    public Object visitLineSequence(LineSequence node) throws EvalException {
        // Lines run in order and the last line's value is the result; an empty sequence yields
        // VOID.
        Object r = VoidType.VOID;
        BohrNode[] lines = node.getLines();
        for (BohrNode line : lines) {
            r = line.visit(this);
        }
        return r;
    }

    /**
     * Conditional nodes are evaluated only through the ternary path via evalBranch; visiting one
     * directly is rejected.
     */
    @Override
    public Object visitConditional(ConditionalNode node) throws EvalException {
        throw SystemException.unsupportedOperation();
    }

    @Override
    public Object visitResultExecutor(ResultExecutor v) throws EvalException {
        // Evaluates to null without visiting anything inside the node.
        return NullValue.INSTANCE;
    }

    @Override
    public Object visitNewInstance(NewInstanceNode node) throws EvalException {
        BohrNodeHolder holder = node.getClassRef();
        ArgumentList arguments = node.getArguments();
        // The reference is checked raw, so the ScriptClassHandle itself, not an Accessor wrapping
        // it, must be stored in scope.
        Object clazz = holder.visit(this);
        if (!(clazz instanceof ScriptClassHandle)) {
            throw new EvalException("invalid class", holder.getType());
        }
        Object values = arguments.visit(this);
        return ((ScriptClassHandle) clazz).newInstance((Object[]) values, arguments.getType());
    }

    @Override
    public Object visitBlockNode(BlockNode node) throws EvalException {
        // Each non-empty statement runs in a new interpreter bound to the table from wrapWithSize,
        // so declarations in the block are written to that table. A ValueWrapper2 from a return
        // ends the block and is passed up unchanged; otherwise the block yields VOID even if a
        // statement produced a value.
        ValueTable table = node.wrapWithSize(scope);
        for (BohrNode line : node.getBody()) {
            if (!(line instanceof EmptyNode)) {
                Object value = line.visit(new ScriptInterpreter(table));
                if (value instanceof ValueWrapper2) {
                    return value;
                }
            }
        }
        return VoidType.VOID;
    }

    @Override
    public Object visitBohrCallTask(BohrCallTask node) throws EvalException {
        // Evaluates to the node's headers without executing anything.
        return node.getHeaders();
    }

    /**
     * Turns an index expression into either one checked integer (one child) or a two-element
     * {from, to} array (two or three children), with NullValue marking an omitted bound; the '['
     * case of visitTripleNode consumes both shapes. With three children the middle child is not
     * evaluated.
     */
    @Override
    public Object visitSliceNode(SliceNode node) throws EvalException {
        int size = node.size();
        if (size == 1) {
            Object i = evalValue(node.getChildAt(0), this);
            checkArrayIndex(i, node.getChildAt(0));
            return i;
        } else if (size == 2) { // :? or ?:
            // A leading proxy node whose code is 58 marks the ':?' form, so only the end bound is
            // present; any other first child is taken as the start bound.
            if (node.getChildAt(0) instanceof BohrRemoteProxy && ((BohrRemoteProxy) node.getChildAt(0)).getCode() == 58) {
                Object to = evalValue(node.getChildAt(1), this);
                checkArrayIndex(to, node.getChildAt(1));
                return new Object[]{NullValue.INSTANCE, to};
            } else {
                Object from = evalValue(node.getChildAt(0), this);
                checkArrayIndex(from, node.getChildAt(0));
                return new Object[]{from, NullValue.INSTANCE};
            }
        } else if (size == 3) {
            Object from = evalValue(node.getChildAt(0), this);
            checkArrayIndex(from, node.getChildAt(0));
            Object to = evalValue(node.getChildAt(2), this);
            checkArrayIndex(to, node.getChildAt(2));
            return new Object[]{from, to};
        } else {
            throw new EvalException("invalid array indexer", node.getType());
        }
    }

    /**
     * Indices must be non-negative LongValues; an upper bound past the array size passes here and
     * is clamped later when slicing.
     */
    public static void checkArrayIndex(Object i, BohrNode indexer) throws EvalException {
        if (!(i instanceof LongValue)) {
            throw new EvalException("index not integer", indexer.getType());
        }
        if (((LongValue) i).getValue() < 0) {
            throw new EvalException("index is negative", indexer.getType());
        }
    }

    @Override
    public Object visitReturnStatement(ReturnStatement node) throws EvalException {
        BohrNode child = node.getFirstOperand();
        Object value;
        // An empty return yields VOID; otherwise the child is visited raw, so returning a variable
        // returns its slot.
        if (child instanceof EmptyNode) { // handle empty return statement
            value = VoidType.VOID;
        } else {
            value = child.visit(this);
        }
        // Wrapping lets blocks and for loops recognise a return and stop.
        return new ValueWrapper2(value);
    }

    @Override
    public Object visitAssertExpression(AssertExpression node) throws EvalException {
        BohrNode condition = node.getCondition();
        // A false condition throws with the condition's position; a true one returns its
        // BooleanHolder.
        BooleanHolder result = evalBoolean(condition, this);
        if (!result.getValue()) {
            throw new EvalException("assert fail", condition.getType());
        }
        return result;
    }

    @Override
    public Object visitKeyValueArray(KeyValueArray node) throws EvalException {
        // Half the node's size is the pair count, e.g. 6 entries give 3 parameters. Each parameter
        // gets a fresh MutableValue whose initial value is the declared type's raw type and whose
        // name is the entry key; the slots are stored on the node for visitBohrFunctionNode to
        // read through getValues.
        int size = node.size() >> 1;
        Accessor[] values = new Accessor[size];
        TypeDescriptor[] types = node.getKeys();
        for (int i = 0; i < size; i++) {
            values[i] = new MutableValue(types[i].getRawType(), node.getEntryKey(i).getName());
        }
        node.setValues(values);
        return NullValue.INSTANCE;
    }

    @Override
    public Object visitIfStatement(IfStatement node) throws EvalException {
        BohrNode condition = node.getCondition();
        // The condition must be boolean; the chosen branch runs with this interpreter, so a return
        // wrapper from it passes straight up, and a false condition without an else yields VOID.
        BooleanHolder result = evalBoolean(condition, this);

        if (result.getValue()) {
            return node.getThenBranch().visit(this);
        } else {
            BohrNode elseBranch = node.getElseBranch();
            if (elseBranch != null) {
                return elseBranch.visit(this);
            } else {
                return VoidType.VOID;
            }
        }
    }

    @Override
    public Object visitForStatement(ForStatement node) throws EvalException {
        // Init, condition, body and update all share one interpreter over the table from
        // toLoopCondition, so loop variables keep their values across passes. Each pass runs
        // condition, then body, then update.
        ValueTable table = node.toLoopCondition(scope);
        ScriptInterpreter interpreter = new ScriptInterpreter(table);
        BohrNode init = node.getInit();
        if (!(init instanceof EmptyNode)) {
            init.visit(interpreter);
        }
        BohrNode condition = node.getCondition();
        BohrNode body = node.getBody();
        BohrNode update = node.getUpdate();

        while (true) {
            boolean toContinue;
            // An empty condition counts as true, so such a loop ends only when the body returns.
            if (condition instanceof EmptyNode) {
                toContinue = true;
            } else {
                BooleanHolder result = evalBoolean(condition, interpreter);
                toContinue = result.getValue();
            }
            if (!toContinue) {
                break;
            }

            if (!(body instanceof EmptyNode)) {
                Object ret = body.visit(interpreter);
                // A return inside the body ends the loop and its wrapper is returned to the
                // caller.
                if (ret instanceof ValueWrapper2) {
                    return ret;
                }
            }
            if (!(update instanceof EmptyNode)) {
                update.visit(interpreter);
            }
        }

        return VoidType.VOID;
    }

    @Override
    public Object visitUnsupported(UnsupportedNode node) throws EvalException {
        throw SystemException.unsupportedOperation();
    }

    /**
     * Dereferences the result and requires a BooleanHolder; &&, ||, !, if, for and assert all rely
     * on this check.
     */
    public static BooleanHolder evalBoolean(BohrNode node, ScriptInterpreter visitor) throws EvalException {
        Object result = evalValue(node, visitor);
        if (!(result instanceof BooleanHolder)) {
            throw new EvalException("expect a boolean type", node.getType());
        }
        return (BooleanHolder) result;
    }

    /**
     * Visits the node and, when the result is an Accessor slot, reads it with the node's position.
     */
    public static Object evalValue(BohrNode node, ScriptInterpreter visitor) throws EvalException {
        return resolveValue(node.visit(visitor), node.getType());
    }

    /**
     * Non-Accessor values, including null, pass through unchanged.
     */
    public static Object resolveValue(Object evaluated, SourcePosition position) throws EvalException {
        if (evaluated instanceof Accessor) {
            return ((Accessor) evaluated).get(position);
        }
        return evaluated;
    }
}
