/*
 * Adapts callback interfaces that return nothing into function interfaces that return a fixed
 * value, and supplies shared no-op and error-throwing actions. Each toFuncN pair works the same
 * way. The overload without a result delegates with null. The overload with a result builds an
 * anonymous function that first runs the wrapped callback with the same arguments in the same
 * order, then returns the captured result. EmptyAction implements every callback arity with empty
 * bodies, so the single EMPTY_ACTION can stand in wherever any of them is expected.
 */
package com.huawei.fastapp;

import rx.exceptions.OnErrorNotImplementedException;

public final class Actions {

    /**
     * One instance with no fields serves every arity and every type argument, since all its
     * methods ignore their arguments.
     */
    public static final EmptyAction EMPTY_ACTION = new EmptyAction();

    /**
     * Calling this constructor always throws IllegalStateException, so the class is used only
     * through its static members.
     */
    public Actions() { 
        throw new IllegalStateException("No instances!");
    }

    
    /**
     * Returns the shared raw EMPTY_ACTION through an unchecked conversion, so the caller's
     * inferred type arguments never create a new object; this holds because EmptyAction ignores
     * every argument it receives.
     */
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> empty() {
        return EMPTY_ACTION;
    }

  
    /**
     * The returned enum constant rethrows any throwable it gets, wrapped in
     * OnErrorNotImplementedException, so it fits places that need an error handler where an error
     * should end the flow.
     */
    public static Action1<Throwable> errorNotImplemented() {
        return ErrorNotImplementedAction.INSTANCE;
    }

        
    /**
     * Adapts a no-argument Action to Action1 by dropping the argument; each call creates a new
     * ActionWrapper around the given action.
     */
    public static <T> Action1<T> toAction1(final Action action) {
        return new ActionWrapper<T>(action);
    }

   
    /**
     * Same as toFunc0(action, null): the function runs the action and then returns null, which
     * matches the Void result type.
     */
    public static ResultCallable<Void> toFunc0(final Action action) {
        return toFunc0(action, null);
    }

    /**
     * The returned function captures action and result. Every call runs the action and then
     * returns that same result reference. If the action throws, the exception passes straight
     * through and no result is returned.
     */
    public static <R> ResultCallable<R> toFunc0(final Action action, final R result) {
        return new ResultCallable<R>() {
            @Override
            public R call() {
                action.call();
                return result;
            }
        };
    }

    
    /**
     * Each single-argument toFuncN overload here delegates to its two-argument partner with a null
     * result, giving a function typed to return Void.
     */
    public static <T1> OneArgFunction<T1, Void> toFunc1(final Action1<T1> action) {
        return toFunc1(action, null);
    }

    public static <T1, R> OneArgFunction<T1, R> toFunc1(final Action1<T1> action, final R result) {
        return new OneArgFunction<T1, R>() {
            @Override
            public R call(T1 t1) {
                action.call(t1);
                return result;
            }
        };
    }

    
    public static <T1, T2> Func2<T1, T2, Void> toFunc2(final TwoArgCallback<T1, T2> action) {
        return toFunc2(action, null);
    }
    
    /**
     * The function and the callback here both use the method name call3. Method names in this
     * family don't follow the argument count, so match each name to its interface when editing.
     */
    public static <T1, T2, R> Func2<T1, T2, R> toFunc2(final TwoArgCallback<T1, T2> action, final R result) {
        return new Func2<T1, T2, R>() {
            @Override
            public R call3(T1 t1, T2 t2) {
                action.call3(t1, t2);
                return result;
            }
        };
    }

    public static <T1, T2, T3> ThreeArgFunction<T1, T2, T3, Void> toFunc3(final ThreeArgCallback<T1, T2, T3> action) {
        return toFunc3(action, null);
    }

    /**
     * For three arguments both sides use call5, and the three values are forwarded in the same
     * order.
     */
    public static <T1, T2, T3, R> ThreeArgFunction<T1, T2, T3, R> toFunc3(final ThreeArgCallback<T1, T2, T3> action, final R result) {
        return new ThreeArgFunction<T1, T2, T3, R>() {
            @Override
            public R call5(T1 t1, T2 t2, T3 t3) {
                action.call5(t1, t2, t3);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4> FourArgFunction<T1, T2, T3, T4, Void> toFunc4(final FourArgCallback<T1, T2, T3, T4> action) {
        return toFunc4(action, null);
    }

    /**
     * For four arguments both sides use call4.
     */
    public static <T1, T2, T3, T4, R> FourArgFunction<T1, T2, T3, T4, R> toFunc4(final FourArgCallback<T1, T2, T3, T4> action, final R result) {
        return new FourArgFunction<T1, T2, T3, T4, R>() {
            @Override
            public R call4(T1 t1, T2 t2, T3 t3, T4 t4) {
                action.call4(t1, t2, t3, t4);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4, T5> FiveArgFunction<T1, T2, T3, T4, T5, Void> toFunc5(final Action5<T1, T2, T3, T4, T5> action) {
        return toFunc5(action, null);
    }

    /**
     * For five arguments both sides use call2.
     */
    public static <T1, T2, T3, T4, T5, R> FiveArgFunction<T1, T2, T3, T4, T5, R> toFunc5(final Action5<T1, T2, T3, T4, T5> action, final R result) {
        return new FiveArgFunction<T1, T2, T3, T4, T5, R>() {
            @Override
            public R call2(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
                action.call2(t1, t2, t3, t4, t5);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4, T5, T6> SixArgFunction<T1, T2, T3, T4, T5, T6, Void> toFunc6(final SixArgCallback<T1, T2, T3, T4, T5, T6> action) {
        return toFunc6(action, null);
    }

    /**
     * The six-, seven-, eight- and nine-argument forms below use call6 to call9, matching their
     * argument counts, and otherwise repeat the same run-then-return pattern.
     */
    public static <T1, T2, T3, T4, T5, T6, R> SixArgFunction<T1, T2, T3, T4, T5, T6, R> toFunc6(final SixArgCallback<T1, T2, T3, T4, T5, T6> action, final R result) {
        return new SixArgFunction<T1, T2, T3, T4, T5, T6, R>() {
            @Override
            public R call6(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
                action.call6(t1, t2, t3, t4, t5, t6);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4, T5, T6, T7> SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, Void> toFunc7(final SevenArgCallback<T1, T2, T3, T4, T5, T6, T7> action) {
        return toFunc7(action, null);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, R> toFunc7(final SevenArgCallback<T1, T2, T3, T4, T5, T6, T7> action, final R result) {
        return new SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, R>() {
            @Override
            public R call7(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
                action.call7(t1, t2, t3, t4, t5, t6, t7);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> EightArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, Void> toFunc8(final EightArgCallback<T1, T2, T3, T4, T5, T6, T7, T8> action) {
        return toFunc8(action, null);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> EightArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, R> toFunc8(final EightArgCallback<T1, T2, T3, T4, T5, T6, T7, T8> action, final R result) {
        return new EightArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, R>() {
            @Override
            public R call8(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
                action.call8(t1, t2, t3, t4, t5, t6, t7, t8);
                return result;
            }
        };
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, T9> NineArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, Void> toFunc9(final NineArgCallback<T1, T2, T3, T4, T5, T6, T7, T8, T9> action) {
        return toFunc9(action, null);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> NineArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> toFunc9(final NineArgCallback<T1, T2, T3, T4, T5, T6, T7, T8, T9> action, final R result) {
        return new NineArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R>() {
            @Override
            public R call9(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7,
                    T8 t8, T9 t9) {
                action.call9(t1, t2, t3, t4, t5, t6, t7, t8, t9);
                return result;
            }
        };
    }

    /**
     * Converts an {@link VarargsCallback} to a function that calls the action
     * and returns {@code null}.
     *
     * @param action the {@link VarargsCallback} to convert
     * @return a {@link VarargsFunction} that calls {@code action} and returns
     *         {@code null}
     */
    public static VarargsFunction<Void> toFuncN(final VarargsCallback action) {
        return toFuncN(action, null);
    }

    /**
     * Converts an {@link VarargsCallback} to a function that calls the action
     * and returns a specified value.
     *
     * @param action the {@link VarargsCallback} to convert
     * @param result the value to return
     * @return a {@link VarargsFunction} that calls {@code action} and returns
     *         {@code result}
     */
    public static <R> VarargsFunction<R> toFuncN(final VarargsCallback action, final R result) {
        return new VarargsFunction<R>() {
            @Override
            public R call(Object... args) {
                // args is passed on as the varargs array itself, so the callback receives the same
                // array object the caller passed, including a null array.
                action.call(args);
                return result;
            }
        };
    }

    /**
     * A single-constant enum gives one shared instance; its call never returns normally.
     */
    public enum ErrorNotImplementedAction implements Action1<Throwable> {
        INSTANCE;

        @Override
        public void call(Throwable t) {
            throw new OnErrorNotImplementedException(t); // NOPMD
        }
    }

    /**
     * Lets a no-argument Action stand where an Action1 is needed. The public final action field is
     * set once by the constructor.
     */
    public static final class ActionWrapper<T> implements Action1<T> {
        public final Action action;

        public ActionWrapper(Action action) {
            this.action = action;
        }

        @Override
        public void call(T t) {
            // The argument t is ignored and only the wrapped action runs; a null action makes this
            // line throw NullPointerException.
            action.call();
        }
    }

    /**
     * Every callback method has an empty body, so one object can be passed as the callback of any
     * arity and does nothing. The type parameters line up so the N-argument method takes T0 up to
     * T(N-1); T8 appears only in call9.
     */
    public static final class EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8>
            implements
               Action,
               Action1<T0>,
               TwoArgCallback<T0, T1>,
               ThreeArgCallback<T0, T1, T2>, 
               FourArgCallback<T0, T1, T2, T3>,
               Action5<T0, T1, T2, T3, T4>,
               SixArgCallback<T0, T1, T2, T3, T4, T5>,
               SevenArgCallback<T0, T1, T2, T3, T4, T5, T6>,
               EightArgCallback<T0, T1, T2, T3, T4, T5, T6, T7>,
               NineArgCallback<T0, T1, T2, T3, T4, T5, T6, T7, T8>,
               VarargsCallback
    {

        @Override
        public void call() {
        }

        @Override
        public void call(T0 t) {
        }

        @Override
        public void call3(T0 t0, T1 t1) {
        }

        @Override
        public void call5(T0 t0, T1 t1, T2 t2) {
        }

        @Override
        public void call4(T0 t0, T1 t1, T2 t2, T3 t3) {
        }

        @Override
        public void call2(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4) {
        }

        @Override
        public void call6(T0 t0, T1 t1, T2 t2, T3 t3,
                T4 t4, T5 t5) {
        }

        @Override
        public void call7(T0 t0, T1 t1, T2 t2, T3 t3,
                T4 t4, T5 t5, T6 t6) {
        }

        @Override
        public void call8(T0 t0, T1 t1, T2 t2, T3 t3,
                T4 t4, T5 t5, T6 t6, T7 t7) {
        }

        @Override
        public void call9(T0 t0, T1 t1, T2 t2, T3 t3,
                T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
        }

        /**
         * Ignores the array, so a null array also returns at once.
         */
        @Override
        public void call(Object... args) {
        }
    }

}
