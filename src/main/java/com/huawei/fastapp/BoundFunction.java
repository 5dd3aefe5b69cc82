/*
 * Calls a script function by building a new frame, putting a copy of each parameter cell holding
 * the matching argument into it, then evaluating the body with an interpreter over that frame. A
 * ValueWrapper2 result is unwrapped before it is returned.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.SystemException;

public class BoundFunction implements Executable2 {
    public final BohrNode body;
    public final FunctionCallImpl definition;
    public final String name;

    public BoundFunction(FunctionCallImpl definition, BohrNode body, String name) {
        this.body = body;
        this.definition = definition;
        this.name = name;
    }

    @Override
    public Object execute(Object[] args, SourcePosition sourcePosition) throws EvalException {
        int[] parameterSlots = this.definition.parameterSlots();
        int size = this.definition.symbolTable().size();
        ValueTable valueTable = this.definition.valueTable();
        // A new frame is made for every call. It is sized to the definition's symbol table and
        // linked to the parent of the definition's value table.
        ValueTable frame = new ChainedContext(size, valueTable.parent(), this.name);
        // args must hold at least as many entries as there are parameter slots. A shorter array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameterSlots.length; i++) {
            Object value = valueTable.get(0, parameterSlots[i]);
            if (!(value instanceof MutableValue)) {
                throw SystemException.internalError();
            }
            // The argument is assigned into a copy, not into the cell stored in the definition's
            // table.
            MutableValue copy = ((MutableValue) value).copy();
            copy.assign(args[i], sourcePosition);
            frame.put(parameterSlots[i], copy);
        }
        Object result = this.body.evaluate(new ScriptInterpreter(frame));
        return result instanceof ValueWrapper2 ? ((ValueWrapper2) result).getValue() : result;
    }

    @Override
    public String toString() {
        return this.definition.toString();
    }
}
