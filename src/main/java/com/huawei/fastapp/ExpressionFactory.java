package com.huawei.fastapp;

public final class ExpressionFactory {
    static {
        // touches TypeDescriptor so that it is initialized with this class
        TypeDescriptor anyType = TypeDescriptor.ANY_TYPE;
    }

    /**
     * Each call builds a new ArrayType over the given type; nothing is cached.
     */
    public static Expression2 newExpression(TypeDescriptor type) {
        return new ArrayType(type);
    }

    public static FunctionCall newFunctionCall(String name, TypeDescriptor returnType, TypeDescriptor[] argTypes) {
        return new FunctionCallImpl(name, returnType, argTypes);
    }

    /**
     * @param name        name
     * @param symbolTable symbolTable
     * @param valueTable  valueTable
     * @return InterpretedClass
     */
    public   static ScriptClassHandle newOperation(String name, TableView symbolTable, ValueTable valueTable) {
        // Returns a fresh InterpretedClass typed as ScriptClassHandle; the tables are passed as
        // given.
        return new InterpretedClass( name,symbolTable, valueTable);
    }
}
