package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

/**
 * 绑定到数组某一下标的变量。
 */
public class IndexedVariable implements Accessor {

    public final int index;

    public final ObjectArray variable;

    /**
     * The array and index are fixed at construction; every read and write goes through the array,
     * so changes made elsewhere are seen immediately.
     */
    public IndexedVariable(ObjectArray variable, int index) {
        this.variable = variable;
        this.index = index;
    }

    /**
     * Returns the value stored at this variable's index.
     *
     * @param pos    source position information
     * @return       the stored value
     * @exception EvalException on evaluation errors
     */
    @Override
    public Object getValue(SourcePosition pos)
            throws EvalException {
        // pos is not used by either accessor; index bounds are left to ObjectArray.
        return variable.get(index);
    }

    /**
     * Stores the value at this variable's index.
     *
     * @param	value	the value to set
     * @param pos    source position information
     * @exception EvalException on evaluation errors
     */
    @Override
    public void setValue(Object value, SourcePosition pos)
            throws EvalException {
        variable.set(index, value);
    }
}
