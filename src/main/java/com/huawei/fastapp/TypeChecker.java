/*
 * Walks a Bohr node tree as a visitor and computes a TypeDescriptor for each node. Identifiers are
 * resolved against a TableView, and the results are written back onto nodes and slots: symbol
 * refs, slot types and function metadata. Nested scopes are handled by a fresh TypeChecker over a
 * derived table: wrapBody for blocks, setBodyStatement for loops, a ScopedSymbolTable per
 * function, and a ScriptClassHandle after '.'. A use reads the type that a declaration stored
 * earlier in the slot, so declarations must be visited first. Failed lookups and type mismatches
 * raise LookupException.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.LookupException;

/**
 *  Performs type checks on the target evaluation tree to determine and resolve identifier types.
 */
public class TypeChecker implements BohrNodeVisitor<TypeDescriptor, LookupException> {
    /**
     * Every lookup goes through this table. After the no-arg constructor it stays null until
     * visitRoot sets it.
     */
    public TableView symbolTable;

    public TypeChecker() {
    }

    public TypeChecker(TableView symbolTable) {
        this.symbolTable = symbolTable;
    }

    public TypeChecker(EvalContext context) {
        symbolTable = context.symbolTable();
    }

    @Override
    public TypeDescriptor visitBohrNodeHolder(BohrNodeHolder regLabelNode) throws LookupException {
        // find searches across scopes. The SymbolRef it returns is stored on the node so that
        // later code can reach the slot directly. The result is whatever type the slot holds at
        // this point.
        SymbolRef symbolRef = symbolTable.find(regLabelNode.getSourceName());
        if (symbolRef == null) {
            throw LookupException.unresolved(regLabelNode.getSourceName(), regLabelNode.getPosition());
        }
        regLabelNode.setInfo(symbolRef);
        VariableSlot variableSlot = symbolTable.get(symbolRef.getScope(), symbolRef.getSlot());
        return variableSlot.getType();
    }

    /**
     * The literal and leaf visits return a fixed descriptor without consulting the node or the
     * table, so they never throw.
     */
    @Override
    public TypeDescriptor visitBooleanLiteralNode(BooleanLiteralNode booleanLiteralNode) throws LookupException {
        return TypeDescriptor.MAP_TYPE;
    }

    @Override
    public TypeDescriptor visitNullLiteralNode(NullLiteralNode nullLiteralNode) throws LookupException {
        return TypeDescriptor.STRING_TYPE;
    }

    @Override
    public TypeDescriptor visitResultExecutor(ResultExecutor numberLiteralNode) throws LookupException {
        return TypeDescriptor.DOUBLE_TYPE;
    }

    @Override
    public TypeDescriptor visitNumberLiteralNode(NumberLiteralNode numberLiteralNode) throws LookupException {
        return TypeDescriptor.INT_TYPE;
    }

    @Override
    public TypeDescriptor visitBohrCallTask(BohrCallTask bohrCallTask) throws LookupException {
        return TypeDescriptor.ARRAY_TYPE;
    }

    /**
     * The children are visited first so that identifiers inside them are resolved. The result is
     * the slot type of the call target, which needs the target's SymbolRef to have been set
     * earlier.
     */
    @Override
    public TypeDescriptor visitMemberCall(MemberCallNode memberCallNode) throws LookupException {
        for (BohrNode child : memberCallNode.getChildren()) {
            child.visit(this);
        }

        SymbolRef symbolRef = memberCallNode.getTarget().getSymbolRef();
        VariableSlot variableSlot = symbolTable.get(symbolRef.getScope(), symbolRef.getSlot());
        return variableSlot.getType();
    }

    /**
     * getIndex is the child count. One child gives its own type, and three give the union of child
     * 0 and child 2. With two children, a ':' proxy first, as in (':', b), gives
     * Union(STRING_TYPE, type of b). Otherwise, as in (a, x), the result is Union(type of a,
     * STRING_TYPE) and x is never visited. Any other count throws.
     */
    @Override
    public TypeDescriptor visitSliceNode(SliceNode sliceNode) throws LookupException {
        int count = sliceNode.getIndex();
        if (count == 1) {
            return sliceNode.getChildAt(0).visit(this);
        } else if (count != 2) {
            if (count == 3) {
                TypeDescriptor t1 = sliceNode.getChildAt(0).visit(this);
                TypeDescriptor t2 = sliceNode.getChildAt(2).visit(this);
                return new UnionType(new TypeDescriptor[]{t1, t2});
            } else {
                throw new LookupException(
                        "invalid array indexer",
                        sliceNode.getPosition());
            }
        } else {
            if (sliceNode.getChildAt(0) instanceof BohrRemoteProxy && ((BohrRemoteProxy) sliceNode.getChildAt(0)).getCode() == ':') {
                TypeDescriptor t1 = sliceNode.getChildAt(1).visit(this);
                return new UnionType(new TypeDescriptor[]{TypeDescriptor.STRING_TYPE, t1});
            } else {
                TypeDescriptor t1 = sliceNode.getChildAt(0).visit(this);
                return new UnionType(new TypeDescriptor[]{t1, TypeDescriptor.STRING_TYPE});
            }
        }
    }

    @Override
    public TypeDescriptor visitTripleNode(TripleNode tripleNode) throws LookupException {
        // The left operand is always typed first. The operator character from getLiteralValue then
        // picks the rule.
        TypeDescriptor t1 = tripleNode.first().visit(this);
        switch (tripleNode.getLiteralValue()) {
            case '(':
                // A call needs a FunctionCall on the left. The arguments are visited only to
                // resolve their names, and the declared return type is the result. NOTHING_TYPE
                // passes through without visiting the arguments.
                if (t1 instanceof FunctionCall) {
                    tripleNode.last().visit(this);
                    return ((FunctionCall) t1).getReturnType();
                } else if (t1 == TypeDescriptor.NOTHING_TYPE) {
                    return TypeDescriptor.NOTHING_TYPE;
                } else {
                    throw new LookupException(
                            "left expression is not function",
                            tripleNode.first().getType());
                }
            case '?':
                // The right side is typed only when the left is MAP_TYPE, the descriptor that
                // boolean literals and comparisons produce. The right side's type then becomes the
                // result.
                if (t1 == TypeDescriptor.MAP_TYPE) {
                    return tripleNode.last().visit(this);
                } else {
                    throw new LookupException(
                            "left expression is not boolean",
                            tripleNode.first().getType());
                }
            case '.':
                // The right side is checked by a new TypeChecker built from the ScriptClassHandle,
                // so its names resolve against that object rather than the current scope.
                if (t1 instanceof ScriptClassHandle) {
                    ScriptClassHandle scriptClassHandle = (ScriptClassHandle) t1;
                    TypeDescriptor type = tripleNode.last().visit(new TypeChecker(scriptClassHandle));
                    return type;
                } else if (t1 == TypeDescriptor.NOTHING_TYPE) {
                    return TypeDescriptor.NOTHING_TYPE;
                } else {
                    throw new LookupException(
                            "left expression is not object",
                            tripleNode.first().getType());
                }
            case '[':
                // When the index types as a UnionType, as slice results do, the whole array type
                // is kept. Any other index type gives the element type.
                if (t1 instanceof Expression2) {
                    TypeDescriptor lastType = tripleNode.last().visit(this);
                    if (lastType instanceof UnionType) {
                        return t1;
                    }
                    return ((Expression2) t1).getElementType();
                } else {
                    throw new LookupException(
                            "left expression is not array",
                            tripleNode.first().getType());
                }
            // Comparison operators type the right side and return MAP_TYPE, the same descriptor
            // that boolean literals produce.
            case '<':
            case '>':
            // two-character operators packed as (first << 16) | second: !=, <=, ==, >=
            case 2162749:
            case 3932221:
            case 3997757:
            case 4063293:
                tripleNode.last().visit(this);
                return TypeDescriptor.MAP_TYPE;
            // Any other operator still types the right side, but the result is always the left
            // side's type.
            default:
                tripleNode.last().visit(this);
                return t1;
        }
    }

    /**
     * The two sides must be related by subtyping, and the wider one is returned. For example, if
     * the left is a subtype of the right, the right's type is the result. Unrelated types throw.
     */
    @Override
    public TypeDescriptor visitComparison(ComparisonNode comparisonNode) throws LookupException {
        TypeDescriptor t1 = comparisonNode.getLeft().visit(this);
        TypeDescriptor t2 = comparisonNode.getRight().visit(this);
        if (t1.isSubTypeOf(t2)) {
            return t2;
        } else if (t2.isSubTypeOf(t1)) {
            return t1;
        } else {
            throw new LookupException("expression type not match", comparisonNode.getPosition());
        }
    }

    @Override
    public TypeDescriptor visitBinaryExpression(BinaryExpression binaryExpression) throws LookupException {
        // Only the second child is typed, and no other child is visited.
        return binaryExpression.getSecondChild().visit(this);
    }

    /**
     * Types the first getIndex() children in order and returns their union. With zero children the
     * union holds an empty array.
     */
    @Override
    public TypeDescriptor visitFunctionCallNode(FunctionCallNode callNode) throws LookupException {
        int count = callNode.getIndex();
        TypeDescriptor[] types = new TypeDescriptor[count];
        for (int i = 0; i < count; i++) {
            TypeDescriptor typeKind = callNode.getChildAt(i).visit(this);
            types[i] = typeKind;
        }
        return new UnionType(types);
    }

    /**
     * The function name must already have a slot in the current table, where -1 means undeclared.
     * Parameters and body are typed by a checker on a new ScopedSymbolTable, so the parameter
     * types land in that scope. The resulting FunctionCallImpl is stored in slot (0, id) and on
     * the node.
     */
    @Override
    public TypeDescriptor visitBohrFunctionNode(BohrFunctionNode bohrFunctionNode) throws LookupException {
        String declName = bohrFunctionNode.getName().getText();
        int functionDeclSlotId = symbolTable.indexOf(declName);
        if (functionDeclSlotId == -1) {
            throw LookupException.undeclared(declName, bohrFunctionNode.getName().getPosition());
        }
        ScopedSymbolTable scopedSymbolTable = new ScopedSymbolTable(symbolTable, declName);
        ChainedContext chainedContext = new ChainedContext(declName);
        TypeChecker typeChecker = new TypeChecker(scopedSymbolTable);
        KeyValueArray keyValueArray = bohrFunctionNode.getParams();
        keyValueArray.visit(typeChecker);
        // visitKeyValueArray filled these arrays while the parameters were visited just above, so
        // they must be read after that visit.
        TypeDescriptor[] paramsTypes = keyValueArray.getKeys();
        int[] flags = keyValueArray.getFlags();
        // The body is typed with the function's own table, after the parameters are declared.
        TypeDescriptor type = bohrFunctionNode.getBody().visit(typeChecker);
        FunctionCallImpl call = new FunctionCallImpl(
                declName,
                type,
                paramsTypes,
                flags,
                scopedSymbolTable,
                chainedContext
        );
        VariableSlot slot = symbolTable.get(0, functionDeclSlotId);
        slot.setType(call);
        slot.setFlags(bohrFunctionNode.getFlags());
        bohrFunctionNode.setScope(new SymbolRef(0, functionDeclSlotId));
        bohrFunctionNode.setMetadata(call);
        // The final statement is typed after the slot holds the FunctionCallImpl, so references to
        // the function resolve to its call type. Its own result is discarded.
        bohrFunctionNode.getFinalStatement().visit(typeChecker);
        return call;
    }

    @Override
    public TypeDescriptor visitKeyValueArray(KeyValueArray keyValueArray) throws LookupException {
        // size() counts keys and values together, so shifting right by one gives the number of
        // pairs. For example, 6 gives 3, and an odd size such as 5 gives 2, which leaves the last
        // element unvisited.
        int countIndex = keyValueArray.size();
        int count = countIndex >> 1;
        int[] flags = new int[count];
        TypeDescriptor[] types = new TypeDescriptor[count];
        for (int i = 0; i < count; i++) {
            String key = keyValueArray.getEntryKey(i).getText();
            // Each slot index is recorded in flags, and each value type is written into slot (0,
            // index). visitBohrFunctionNode reads the array's flags and keys back after this
            // visit.
            int slotId = symbolTable.indexOf(key);
            flags[i] = slotId;
            types[i] = keyValueArray.getEntryValue(i).visit(this);
            VariableSlot slot = symbolTable.get(0, slotId);
            slot.setType(types[i]);
        }
        keyValueArray.setFlags(flags);
        keyValueArray.setKeys(types);
        return TypeDescriptor.ANY_TYPE;
    }

    @Override
    public TypeDescriptor visitReturnStatement(ReturnStatement returnStatement) throws LookupException {
        // Wrapping the type in TypeWrapper marks it as a returned value. visitBlockNode uses this
        // to tell return statements apart from the other statements.
        TypeDescriptor innerType = returnStatement.getFirstOperand().visit(this);
        return new TypeWrapper(innerType);
    }

    @Override
    public TypeDescriptor visitLineSequence(LineSequence lineSequence) throws LookupException {
        // Statements are typed only for their effects on nodes and slots. The sequence itself
        // always types as ANY_TYPE.
        for (BohrNode stat : lineSequence.getChildren()) {
            stat.visit(this);
        }
        return TypeDescriptor.ANY_TYPE;
    }

    @Override
    public TypeDescriptor visitAssertExpression(AssertExpression assertExpression) throws LookupException {
        return assertExpression.getCondition().visit(this);
    }

    @Override
    public TypeDescriptor visitBlockNode(BlockNode blockNode) throws LookupException {
        // Each non-empty statement is checked by a new checker over the block's own table from
        // wrapBody, so declarations stay inside the block.
        TableView blockSymbolTable = blockNode.wrapBody(this.symbolTable);
        TypeDescriptor lastType = TypeDescriptor.ANY_TYPE;
        for (BohrNode stat : blockNode.getChildren()) {
            if (stat instanceof EmptyStatement) {
                continue;
            }
            TypeDescriptor type = stat.visit(new TypeChecker(blockSymbolTable));
            // Only TypeWrapper results count. The first one sets the block type. A later one that
            // is a subtype keeps it, a supertype replaces it, and an unrelated one throws. A block
            // with no return is ANY_TYPE.
            if (type instanceof TypeWrapper) {
                if (lastType != TypeDescriptor.ANY_TYPE) {
                    if (type.isSubTypeOf(lastType)) {
                        continue;
                    } else if (lastType.isSubTypeOf(type)) {
                        lastType = type;
                    } else {
                        throw new LookupException("return type not match", stat.getType());
                    }
                } else {
                    lastType = type;
                }
            }
        }
        return lastType;
    }

    @Override
    public TypeDescriptor visitForStatement(ForStatement forStatement) throws LookupException {
        // Every child shares the single loop table from setBodyStatement, but each gets its own
        // checker.
        TableView bodyTable = forStatement.setBodyStatement(this.symbolTable);
        for (BohrNode child : forStatement.getChildren()) {
            if (child instanceof EmptyStatement) {
                continue;
            }
            child.visit(new TypeChecker(bodyTable));
        }
        return TypeDescriptor.ANY_TYPE;
    }

    @Override
    public TypeDescriptor visitIfStatement(IfStatement ifStatement) throws LookupException {
        // The branches are typed against this checker's own table, so no new scope is opened.
        for (BohrNode statement : ifStatement.getChildren()) {
            statement.visit(this);
        }
        return TypeDescriptor.ANY_TYPE;
    }

    @Override
    public void visitRoot(EvalContext ctx) {
        // Rebinds this checker to the context's table, which is required before any visit when the
        // no-arg constructor was used.
        this.symbolTable = ctx.symbolTable();
    }

    @Override
    public TypeDescriptor visitVariableDeclaration(VariableDeclaration variableDeclaration) throws LookupException {
        String name = variableDeclaration.getName().getText();
        int slotId = symbolTable.indexOf(name);
        // The slot must already exist in the current table.
        if (slotId == -1) {
            throw LookupException.undeclared(name, variableDeclaration.getName().getPosition());
        }
        variableDeclaration.setSymbolRef(new SymbolRef(0, slotId));
        TypeNode typeNode = variableDeclaration.getTypeNode();
        BohrNode initValue = variableDeclaration.getInitializer();
        // Without an annotation, the initializer's type is inferred and stored, and having neither
        // throws. With an annotation, the initializer is still visited to resolve its names, but
        // the annotated type is stored and the two are not compared.
        if (typeNode == null) {
            if (initValue == null) {
                throw new LookupException("var define syntax error", variableDeclaration.getPosition());
            } else {
                TypeDescriptor type = initValue.visit(this);
                VariableSlot slot = symbolTable.get(0, slotId);
                slot.setType(type);
                variableDeclaration.setType(type);
                return type;
            }
        } else {
            if (initValue != null) {
                initValue.visit(this);
            }
            TypeDescriptor type = typeNode.visit(this);
            VariableSlot slot = symbolTable.get(0, slotId);
            slot.setType(type);
            variableDeclaration.setType(type);
            return type;
        }
    }

    @Override
    public TypeDescriptor visitTypeNode(TypeNode typeNode) throws LookupException {
        String typeName = typeNode.getName().getText();
        SymbolRef symbolRef = symbolTable.find(typeName);
        if (symbolRef == null) {
            throw LookupException.unresolved(typeName, typeNode.getPosition());
        }
        VariableSlot slot = symbolTable.get(symbolRef.getScope(), symbolRef.getSlot());
        TypeDescriptor typeWrapper = slot.getType();
        // A dimension marker wraps the descriptor once. For example, a name bound to INT_TYPE
        // becomes ArrayType(INT_TYPE).
        if (typeNode.getDimension() == null) {
            return typeWrapper;
        } else {
            return new ArrayType(typeWrapper);
        }
    }
}
