package com.huawei.fastapp;

import rx.exceptions.OnErrorNotImplementedException;

/**
 * Adapters between actions and functions.
 */
public final class ActionUtils {

    /**
     * Always throws, so the class cannot be instantiated even though the constructor is public;
     * use only its static members.
     */
    public ActionUtils() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * One raw instance is shared by every empty() call. EmptyAction has no fields, so sharing it
     * across threads and type arguments changes nothing.
     */
    @SuppressWarnings("unchecked")
    public static final EmptyAction EMPTY = new EmptyAction();

    /**
     * An empty action that does nothing.
     *
     * @param <T0> first argument type
     * @param <T1> second argument type
     * @param <T2> third argument type
     * @param <T3> fourth argument type
     * @param <T4> fifth argument type
     * @param <T5> sixth argument type
     * @param <T6> seventh argument type
     * @param <T7> eighth argument type
     * @param <T8> ninth argument type
     * @return an empty action that does nothing
     */
    @SuppressWarnings("unchecked")
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> empty() {
        // The unchecked cast cannot fail at a call site because every EmptyAction method ignores
        // its arguments and produces nothing typed. Every call returns the same object, so results
        // compare equal by identity.
        return (EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8>) EMPTY;
    }

    /**
     * An action that throws a {@link OnErrorNotImplementedException}.
     *
     * @return an action that throws a {@link OnErrorNotImplementedException}
     */
    public static Callback5<Throwable> throwOnError() {
        // Returns the enum constant, so every caller gets the same instance.
        return ThrowOnError.INSTANCE;
    }

    /**
     * An adapter that converts a zero-argument action to a one-argument action. The one argument is
     * ignored.
     *
     * @param action the action to adapt
     * @param <T1>   the parameter type of the source action
     * @return an {@link Callback5} that ignores its parameter and calls {@code action}
     */
    public static <T1> Callback5<T1> toAction1(Callback3 action) {
        // Each call builds a new adapter. The argument given to the result is dropped and only
        // action runs. A null action is not rejected here; it fails with NullPointerException only
        // when the adapter is called.
        return new ActionAdapter<T1>(action);
    }

    /**
     * An adapter that converts a zero-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @return an {@link ResultCallable} that returns {@code null} after calling {@code action}
     */
    public static ResultCallable<Void> toFunc0(Callback3 action) {
        // Delegates with null as the fixed result, so the function always returns null.
        return toFunc0WithValue(action, null);
    }

    /**
     * An adapter that converts a zero-argument action to a function.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <R>    the return type of the source zero-argument action and target function
     * @return an {@link ResultCallable} that returns {@code value} after calling {@code action}
     */
    public static <R> ResultCallable<R> toFunc0WithValue(final Callback3 action, final R value) {
        // The anonymous class captures action and value. The same value reference is returned on
        // every call; it is neither copied nor recomputed.
        return new ResultCallable<R>() {

            @Override
            public R call() {
                // The action runs first. If it throws, the exception propagates and value is not
                // returned.
                action.call();
                return value;
            }
        };
    }

    /**
     * An adapter that converts a one-argument action into a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the parameter type of the source and target action
     * @return an {@link Func1} that returns {@code null} after calling {@code action}
     */
    public static <T1> rx.functions.Func1<T1, Void> toFunc1(Callback5<T1> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc1WithValue(action, null);
    }

    /**
     * An adapter that converts a one-argument action into a function that returns a given value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the parameter type of the source and target action
     * @param <R>    the return type
     * @return an {@link Func1} that returns {@code value} after calling {@code action}
     */
    public static <T1, R> rx.functions.Func1<T1, R> toFunc1WithValue(final Callback5<T1> action, final R value) {
        // Same contract as the zero-argument form: arg1 reaches the action unchanged, then the
        // captured value is returned.
        return new rx.functions.Func1<T1, R>() {

            @Override
            public R call(T1 arg1) {
                action.call(arg1);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a two-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @return an {@link BiMapper} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2> BiMapper<T1, T2, Void> toFunc2(BiCallback<T1, T2> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc2WithValue(action, null);
    }

    /**
     * An adapter that converts a two-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <R>    the return type of the target {@link BiMapper}
     * @return an {@link BiMapper} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, R> BiMapper<T1, T2, R> toFunc2WithValue(final BiCallback<T1, T2> action, final R value) {
        return new BiMapper<T1, T2, R>() {

            @Override
            public R apply(T1 arg1, T2 arg2) {
                // The source method is call2 while the resulting function's method is apply.
                // Arguments keep their order, and an exception from call2 skips the return.
                action.call2(arg1, arg2);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a three-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @return an {@link TriFunction2} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3> TriFunction2<T1, T2, T3, Void> toFunc3(rx.functions.Action3<T1, T2, T3> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc3WithValue(action, null);
    }

    /**
     * An adapter that converts a three-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link TriFunction2} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, R> TriFunction2<T1, T2, T3, R> toFunc3WithValue(final rx.functions.Action3<T1, T2, T3> action, final R value) {
        return new TriFunction2<T1, T2, T3, R>() {

            @Override
            public R apply(T1 t1, T2 t2, T3 t3) {
                // call3 runs before value is returned; an exception from it propagates to the
                // caller.
                action.call3(t1, t2, t3);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a four-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @return an {@link QuadFunction} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4> QuadFunction<T1, T2, T3, T4, Void> toFunc4(
            QuadConsumer<T1, T2, T3, T4> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc4WithValue(action, null);
    }

    /**
     * An adapter that converts a four-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link QuadFunction} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, R> QuadFunction<T1, T2, T3, T4, R> toFunc4WithValue(
            final QuadConsumer<T1, T2, T3, T4> action, final R value) {
        return new QuadFunction<T1, T2, T3, T4, R>() {

            @Override
            public R apply(T1 t1, T2 t2, T3 t3, T4 t4) {
                // call4 gets the four arguments in the same order, then the captured value is
                // returned.
                action.call4(t1, t2, t3, t4);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a five-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @return an {@link Func5} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5> rx.functions.Func5<T1, T2, T3, T4, T5, Void> toFunc5(
            Action5<T1, T2, T3, T4, T5> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc5WithValue(action, null);
    }

    /**
     * An adapter that converts a five-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link Func5} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, R> rx.functions.Func5<T1, T2, T3, T4, T5, R> toFunc5WithValue(
            final Action5<T1, T2, T3, T4, T5> action, final R value) {
        return new rx.functions.Func5<T1, T2, T3, T4, T5, R>() {

            @Override
            public R call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
                // call5 runs first; if it throws, no value is returned.
                action.call5(t1, t2, t3, t4, t5);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a six-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @return an {@link Function6} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6> Function6<T1, T2, T3, T4, T5, T6, Void> toFunc6(
            Consumer6<T1, T2, T3, T4, T5, T6> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc6WithValue(action, null);
    }

    /**
     * An adapter that converts a six-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link Function6} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, R> Function6<T1, T2, T3, T4, T5, T6, R> toFunc6WithValue(
            final Consumer6<T1, T2, T3, T4, T5, T6> action, final R value) {
        return new Function6<T1, T2, T3, T4, T5, T6, R>() {

            @Override
            public R invoke(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
                // The resulting function's method is invoke, not call or apply; call6 runs before
                // the captured value is returned.
                action.call6(t1, t2, t3, t4, t5, t6);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a seven-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @return an {@link Func7} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7> rx.functions.Func7<T1, T2, T3, T4, T5, T6, T7, Void> toFunc7(
            SevenArgCallback<T1, T2, T3, T4, T5, T6, T7> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc7WithValue(action, null);
    }

    /**
     * An adapter that converts a seven-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link Func7} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7, R> rx.functions.Func7<T1, T2, T3, T4, T5, T6, T7, R> toFunc7WithValue(
            final SevenArgCallback<T1, T2, T3, T4, T5, T6, T7> action, final R value) {
        return new rx.functions.Func7<T1, T2, T3, T4, T5, T6, T7, R>() {

            @Override
            public R call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
                // call7 gets the arguments in order, then the captured value is returned.
                action.call7(t1, t2, t3, t4, t5, t6, t7);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a eight-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @param <T8>   the eighth parameter type of the source action
     * @return an {@link OctaFunction} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8> OctaFunction<T1, T2, T3, T4, T5, T6, T7, T8, Void> toFunc8(
            Consumer8<T1, T2, T3, T4, T5, T6, T7, T8> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc8WithValue(action, null);
    }

    /**
     * An adapter that converts a eight-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @param <T8>   the eighth parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link OctaFunction} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> OctaFunction<T1, T2, T3, T4, T5, T6, T7, T8, R> toFunc8WithValue(
            final Consumer8<T1, T2, T3, T4, T5, T6, T7, T8> action, final R value) {
        return new OctaFunction<T1, T2, T3, T4, T5, T6, T7, T8, R>() {

            @Override
            public R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
                // call8 runs first; an exception from it propagates and skips the return.
                action.call8(t1, t2, t3, t4, t5, t6, t7, t8);
                return value;
            }
        };
    }

    /**
     * An adapter that converts a nine-argument action to a function that returns {@code null}.
     *
     * @param action the action to adapt
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @param <T8>   the eighth parameter type of the source action
     * @param <T9>   the ninth parameter type of the source action
     * @return an {@link Func9} that returns {@code null} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8, T9> rx.functions.Func9<T1, T2, T3, T4, T5, T6, T7, T8, T9, Void> toFunc9(
            rx.functions.Action9<T1, T2, T3, T4, T5, T6, T7, T8, T9> action) {
        // Fixed result is null, matching the Void return type.
        return toFunc9WithValue(action, null);
    }

    /**
     * An adapter that converts a nine-argument action to a function with a configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <T1>   the first parameter type of the source action
     * @param <T2>   the second parameter type of the source action
     * @param <T3>   the third parameter type of the source action
     * @param <T4>   the fourth parameter type of the source action
     * @param <T5>   the fifth parameter type of the source action
     * @param <T6>   the sixth parameter type of the source action
     * @param <T7>   the seventh parameter type of the source action
     * @param <T8>   the eighth parameter type of the source action
     * @param <T9>   the ninth parameter type of the source action
     * @param <R>    the return type of the resulting function
     * @return an {@link Func9} that returns {@code value} after calling {@code action}
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> rx.functions.Func9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> toFunc9WithValue(
            final rx.functions.Action9<T1, T2, T3, T4, T5, T6, T7, T8, T9> action, final R value) {
        return new rx.functions.Func9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R>() {

            @Override
            public R call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) {
                // call9 gets all nine arguments in order, then the captured value is returned.
                action.call9(t1, t2, t3, t4, t5, t6, t7, t8, t9);
                return value;
            }
        };
    }

    /**
     * An adapter that converts an action with any number of arguments to a function that returns
     * {@code null}.
     *
     * @param action the action to adapt
     * @return an {@link VarargCallable} that returns {@code null} after calling {@code action}
     */
    public static VarargCallable<Void> toFuncN(final Invocable action) {
        // Fixed result is null, matching the Void return type.
        return toFuncNWithValue(action, null);
    }

    /**
     * An adapter that converts an action with any number of arguments to a function with a
     * configurable return value.
     *
     * @param action the action to adapt
     * @param value  the value to return from the resulting function after calling {@code action}
     * @param <R>    the return type of the resulting function
     * @return an {@link VarargCallable} that returns {@code value} after calling {@code action}
     */
    public static <R> VarargCallable<R> toFuncNWithValue(final Invocable action,
                                                         final R value) {
        return new VarargCallable<R>() {

            @Override
            public R call(Object... args) {
                // The args array is passed on as one array, not spread. Calling with no arguments
                // passes an empty array, and an explicit null array reaches action as null.
                action.call(args);
                return value;
            }
        };
    }

    /**
     * An {@link Callback5} implementation that throws a {@link OnErrorNotImplementedException}.
     */
    public enum ThrowOnError implements Callback5<Throwable> {
        /**
         * The singleton instance.
         */
        INSTANCE;

        @Override
        public void call(Throwable e) {
            // Every call throws; e becomes the cause, so the original stack trace stays attached.
            throw new OnErrorNotImplementedException(e);
        }
    }

    /**
     * A single no-op type implementing every arity, so one instance can stand in for any of the
     * action types above. Every method ignores its arguments and returns without side effects.
     */
    public static final class EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8>
            implements Callback3, Callback5<T0>,
            BiCallback<T0, T1>, rx.functions.Action3<T0, T1, T2>,
            QuadConsumer<T0, T1, T2, T3>,
            Action5<T0, T1, T2, T3, T4>,
            Consumer6<T0, T1, T2, T3, T4, T5>,
            SevenArgCallback<T0, T1, T2, T3, T4, T5, T6>,
            Consumer8<T0, T1, T2, T3, T4, T5, T6, T7>,
            rx.functions.Action9<T0, T1, T2, T3, T4, T5, T6, T7, T8>,
            Invocable {

        @Override
        public void call(T0 t0) {
            // no operation
        }

        @Override
        public void call() {
            // no operation
        }

        @Override
        public void call2(T0 t0, T1 t1) {
            // no operation
        }

        @Override
        public void call3(T0 t0, T1 t1, T2 t2) {
            // no operation
        }

        @Override
        public void call4(T0 t0, T1 t1, T2 t2, T3 t3) {
            // no operation
        }

        @Override
        public void call5(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4) {
            // no operation
        }

        @Override
        public void call6(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
            // no operation
        }

        @Override
        public void call7(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
            // no operation
        }

        @Override
        public void call8(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
            // no operation
        }

        @Override
        public void call9(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
            // no operation
        }

        /**
         * Overloads call(T0) and call(); all three do nothing with their input.
         */
        @Override
        public void call(Object... args) {
            // no operation
        }
    }

    /**
     * Drops its argument and runs the zero-argument action instead.
     */
    public static final class ActionAdapter<T> implements Callback5<T> {
        /**
         * Assigned once in the constructor and never checked for null.
         */
        public final Callback3 zeroArgAction;

        public ActionAdapter(Callback3 action) {
            this.zeroArgAction = action;
        }

        @Override
        public void call(T t1) {
            // t1 is ignored.
            zeroArgAction.call();
        }
    }
}
