package com.huawei.fastapp;

/**
 * The null type, a subtype of every interpreted class.
 */
public class NullType2 extends InterpretedClass {
    public static final NullType2 INSTANCE = new NullType2();

    /**
     * The name is "null" and both other arguments are null.
     */
    public NullType2() {
        super("null", null, null);
    }

    /**
     * Returns the shared instance.
     */
    public static NullType2 getInstance() {
        return INSTANCE;
    }

    /**
     * True for every InterpretedClass, including this type itself.
     */
    @Override
    public boolean isSubTypeOf(TypeDescriptor descriptor) {
        return descriptor instanceof InterpretedClass;
    }
}
