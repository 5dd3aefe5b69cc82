package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

/**
 * Bohr type that can also answer queries and create instances of itself.
 */
public interface BohrClass extends BohrType, QueryContext {
 
  /**
   * Get superclass.
   */
  BohrClass superClass();
 
  @Override
  Object getValue();
 
  /**
   * Create an instance of this class using arguments as parameters.
   *
   * @param arguments - arguments for constructor
   * @return the created instance
   */
  BohrObject newInstance(Object[] arguments, EvalContext context) throws EvalException;
}
