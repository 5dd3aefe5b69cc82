package com.huawei.fastapp;

import com.huawei.bohr.api.exception.TypeException;

/**
 * Only two node kinds get a type: call tasks yield ARRAY_TYPE and boolean literals yield MAP_TYPE.
 * symbolTable stays null until visitRoot runs.
 */
public class SymbolTableTypeVisitor implements BohrNodeVisitor<TypeKind, TypeException> {
    public TableView symbolTable;

    @Override
    public TypeKind visitCallTask(BohrCallTask bohrCallTask) throws TypeException {
        return TypeKind.ARRAY_TYPE;
    }

    @Override
    public TypeKind visitIdentifier(IdentifierNode identifierNode) throws TypeException {
        // null means no type is decided for this node. Every visit below returns null except
        // visitBooleanLiteral, so callers must handle null.
        return null;
    }

    @Override
    public TypeKind visitNodeHolder(BohrNodeHolder bohrNodeHolder) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitResultExecutor(ResultExecutor resultExecutor) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitNumberLiteral(NumberLiteralNode numberLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitUnaryExpression(UnaryExpression unaryExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitAssignment(AssignmentNode assignmentNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitFunction(BohrFunctionNode bohrFunctionNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitStringLiteral(StringLiteralNode stringLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitBinaryExpression(BinaryExpression binaryExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitKeyValueArray(KeyValueArray keyValueArray) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitForStatement(ForStatement forStatement) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitBlock(BlockNode blockNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitSlice(SliceNode sliceNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitReturnStatement(ReturnStatement returnStatement) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitAssertExpression(AssertExpression assertExpression) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitTriple(TripleNode tripleNode) throws TypeException {
        return null;
    }

    @Override
    public void visitRoot(EvalContext evalContext) {
        // Stores the evaluation context's symbol table. Only this method sets the field.
        this.symbolTable = evalContext.symbolTable();
    }

    @Override
    public TypeKind visitFunctionCall(FunctionCallNode functionCallNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitBooleanLiteral(BooleanLiteralNode booleanLiteralNode) throws TypeException {
        return TypeKind.MAP_TYPE;
    }

    @Override
    public TypeKind visitNullLiteral(NullLiteralNode nullLiteralNode) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitLineSequence(LineSequence lineSequence) throws TypeException {
        return null;
    }

    @Override
    public TypeKind visitIfStatement(IfStatement ifStatement) throws TypeException {
        return null;
    }
}
