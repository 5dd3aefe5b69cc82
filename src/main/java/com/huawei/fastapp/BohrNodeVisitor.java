package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * Bohr node visitor interface
 */
public interface BohrNodeVisitor<R, E extends BohrException> {
    /**
     * visiting root node
     *
     * @param context bohr context
     */
    void visitRoot(EvalContext context);

    /**
     * visiting statement collection node
     *
     * @param statements statement collection node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitLineSequence(LineSequence statements) throws E;

    /**
     * visiting code block node
     *
     * @param codeBlock code block node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBlockNode(BlockNode codeBlock) throws E;

    /**
     * visiting if statement node
     *
     * @param ifStatement if statement node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitIfStatement(IfStatement ifStatement) throws E;

    /**
     * visiting for statement node
     *
     * @param forStatement for statement node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitForStatement(ForStatement forStatement) throws E;

    /**
     * visiting return node
     *
     * @param returnStatement return statement node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitReturnStatement(ReturnStatement returnStatement) throws E;

    /**
     * visiting assertion node
     *
     * @param assertion assertion node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitAssertExpression(AssertExpression assertion) throws E;

    /**
     * visiting expression node
     *
     * @param node expression node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBinaryExpression(BinaryExpression node) throws E;

    /**
     * visiting and node
     *
     * @param node and node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitAndNode(AndNode node) throws E;

    /**
     * visiting or node
     *
     * @param node or node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitOrNode(OrNode node) throws E;

    /**
     * visiting function node
     *
     * @param node function node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitFunctionCallNode(FunctionCallNode node) throws E;

    /**
     * visiting field node
     *
     * @param fieldRef field node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitFieldRefNode(FieldRefNode fieldRef) throws E;

    /**
     * visiting subscript node
     *
     * @param subscript subscript node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitSliceNode(SliceNode subscript) throws E;

    /**
     * visiting cell node
     *
     * @param cellRef cell node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitCellRefNode(CellRefNode cellRef) throws E;

    /**
     * visiting trigger async node
     *
     * @param callChainNode trigger async node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBohrCallTask(BohrCallTask callChainNode) throws E;

    /**
     * visiting array access node
     *
     * @param node array access node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitTripleNode(TripleNode node) throws E;

    /**
     * visiting array node
     *
     * @param node array node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitKeyValueArray(KeyValueArray node) throws E;

    /**
     * visiting symbol node
     *
     * @param node symbol node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBohrFunctionNode(BohrFunctionNode node) throws E;

    /**
     * visiting argument node
     *
     * @param argList argument node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitResultExecutor(ResultExecutor argList) throws E;

    /**
     * visiting field name string node
     *
     * @param fieldName field name string node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBohrNodeHolder(BohrNodeHolder fieldName) throws E;

    /**
     * visiting number node
     *
     * @param node number node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitNumberLiteralNode(NumberLiteralNode node) throws E;

    /**
     * visiting boolean node
     *
     * @param node boolean node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitBooleanLiteralNode(BooleanLiteralNode node) throws E;

    /**
     * visiting null node
     *
     * @param nullLiteral null node
     * @return R
     * @throws E exceptions during evaluating
     */
    R visitNullLiteralNode(NullLiteralNode nullLiteral) throws E;

}
