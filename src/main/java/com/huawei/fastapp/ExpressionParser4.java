/*
 * Parses expressions by precedence climbing over a shared token stream. parseExpression reads a
 * unary operand, then hands each following operator to parseBinaryRest, which consumes it, reads
 * the right side and recursively absorbs tighter-binding operators before building a
 * left-operator-right node. peekOperator only looks ahead, so tokens are consumed solely by the
 * parse methods.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.ParseException;

public class ExpressionParser4 extends ExpressionParser2 {

    // Parses the "trueExpr : falseExpr" part after a consumed '?'
    private BohrNode parseConditional() throws ParseException {
        BohrNode trueExpr = parseExpression();
        expectChar(':');
        BohrNode falseExpr = parseExpression();
        return new ConditionalNode(new BohrNode[]{trueExpr, falseExpr});
    }

    /**
     * A leading '-' or '!' applies to a single operand, and "new" must be followed by an
     * identifier and an argument list.
     */
    private BohrNode parseUnary() throws ParseException {
        if (isNextChar('-') || isNextChar('!')) {
            BohrRemoteProxy op = parseSymbol();
            BohrNode right = parseOperand();
            return new BinaryExpression(new BohrNode[]{op, right});
        } else if (isNextKeyword("new")) {
            expectKeyword("new");
            BohrNode methodName = parseIdentifier();
            BohrNode argList = parseArguments();
            return new NewExpression(new BohrNode[]{methodName, argList});
        } else {
            return parseOperand();
        }
    }

    @Override
    public BohrNode parseExpression() throws ParseException {
        BohrNode left = parseUnary();
        OperatorInfo contextOperator = peekOperator();
        while (contextOperator != null) {
            left = parseBinaryRest(left, contextOperator.getPrecedence());
            contextOperator = peekOperator();
        }
        return left;
    }

    public final BohrNode parseBinaryRest(BohrNode left, int precedence) throws ParseException {
        BohrRemoteProxy op = parseSymbol();
        BohrNode pivot;
        // After '?', both branches are parsed as full expressions, so the false branch absorbs
        // every operator to its right.
        if (op.getCode() == '?') {
            pivot = parseConditional();
        } else {
            pivot = parseUnary();
        }
        OperatorInfo contextOperator = peekOperator();
        while (contextOperator != null && shouldFoldOperator(precedence, contextOperator)) {
            pivot = parseBinaryRest(pivot, contextOperator.getPrecedence());
            contextOperator = peekOperator();
        }
        return new TripleNode(new BohrNode[]{left, op, pivot});
    }

    public final boolean shouldFoldOperator(int precedence, OperatorInfo contextOperator) {
        // With associativity 0, an equal-precedence operator is left for the caller, so a-b-c
        // groups as (a-b)-c; any other value folds it here, grouping to the right.
        return (contextOperator.getAssociativity() == 0) ? precedence < contextOperator.getPrecedence() : precedence <= contextOperator.getPrecedence();
    }

    public final OperatorInfo peekOperator() {
        Token2 next = tokens.peek(0);
        // Returns null for any token not of type 8, which ends both folding loops.
        return next.getType() != 8 ? null : OperatorTable.lookup(next.intValue());
    }
}
