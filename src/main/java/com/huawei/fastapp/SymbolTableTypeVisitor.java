/*
 * Implements BohrNodeVisitor to yield a TypeDescriptor for each node kind, with TypeException as
 * the declared failure type. visitRoot stores the symbol table taken from the EvalContext. The
 * per-node visits ignore their node argument and return either null or a fixed TypeDescriptor
 * constant, so the result depends only on which visit method a node dispatches to. None of the
 * visit methods actually throws, despite the declaration.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.TypeException;

public class SymbolTableTypeVisitor implements BohrNodeVisitor<TypeDescriptor, TypeException> {
    /**
     * Null until visitRoot runs; a later visitRoot call with another context replaces it rather
     * than merging.
     */
    public TableView symbolTable;

    @Override
    public TypeDescriptor visitBohrCallTask(BohrCallTask bohrCallTask) throws TypeException {
        // Every call-task node gets ARRAY_TYPE, whatever its arguments.
        return TypeDescriptor.ARRAY_TYPE;
    }

    @Override
    public TypeDescriptor visitIdentifier(IdentifierNode identifierNode) throws TypeException {
        // Null is the result for an identifier; callers of this visitor must handle a null
        // descriptor, which most visit methods return.
        return null;
    }

    @Override
    public TypeDescriptor visitBohrNodeHolder(BohrNodeHolder bohrNodeHolder) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitResultExecutor(ResultExecutor resultExecutor) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitNumberLiteralNode(NumberLiteralNode numberLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitUnaryExpression(UnaryExpression unaryExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitAssignment(AssignmentNode assignmentNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitBohrFunctionNode(BohrFunctionNode bohrFunctionNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitStringLiteral(StringLiteralNode stringLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitBinaryExpression(BinaryExpression binaryExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitKeyValueArray(KeyValueArray keyValueArray) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitForStatement(ForStatement forStatement) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitBlockNode(BlockNode blockNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitSliceNode(SliceNode sliceNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitReturnStatement(ReturnStatement returnStatement) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitAssertExpression(AssertExpression assertExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitTripleNode(TripleNode tripleNode) throws TypeException {
        return null;
    }

    @Override
    public void visitRoot(EvalContext evalContext) {
        // The only method that changes state; it returns nothing and declares no TypeException.
        this.symbolTable = evalContext.symbolTable();
    }

    @Override
    public TypeDescriptor visitFunctionCallNode(FunctionCallNode functionCallNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitBooleanLiteralNode(BooleanLiteralNode booleanLiteralNode) throws TypeException {
        return TypeDescriptor.MAP_TYPE;
    }

    @Override
    public TypeDescriptor visitNullLiteralNode(NullLiteralNode nullLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitLineSequence(LineSequence lineSequence) throws TypeException {
        return null;
    }

    @Override
    public TypeDescriptor visitIfStatement(IfStatement ifStatement) throws TypeException {
        return null;
    }
}
