/*
 * Contract for a call with positional arguments and a SourcePosition, which may throw
 * EvalException.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

public interface Executable2 {
    Object execute(Object[] args, SourcePosition position) throws EvalException;
}
