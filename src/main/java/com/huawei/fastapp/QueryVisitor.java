/*
 * Declares one visit overload per node type of a parsed query, covering statements, expressions,
 * clauses and type pairs. Each overload returns R and may throw the BohrException subtype E. Which
 * overload runs is chosen at compile time from the argument's static type. setQueryContext gives
 * an implementation the QueryContext it works with.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * 访问者接口，每个方法处理一种节点类型
 *
 * @param <R> 访问结果类型
 * @param <E> 可能抛出的异常类型
 */
public interface QueryVisitor<R, E extends BohrException> {

    void setQueryContext(QueryContext context);

    R visit(CreateTableStatement statement) throws E;

    R visit(DropTableStatement statement) throws E;

    R visit(InsertStatement statement) throws E;

    R visit(UpdateStatement statement) throws E;

    R visit(SelectStatement statement) throws E;

    R visit(ExpressionNode expression) throws E;

    R visit(FunctionNode function) throws E;

    R visit(FunctionCall functionCall) throws E;

    R visit(ColumnRef column) throws E;

    R visit(SubQuery subQuery) throws E;

    R visit(BinaryOperation binaryOp) throws E;

    R visit(ParameterRef parameterRef) throws E;

    R visit(CaseExpression caseExp) throws E;

    R visit(LiteralValue literalValue) throws E;

    R visit(WhereClause whereClause) throws E;

    R visit(JoinClause joinClause) throws E;

    R visit(OrderByClause orderBy) throws E;

    R visit(LimitClause limitClause) throws E;

    R visit(GroupByClause groupByClause) throws E;

    R visit(TypePair typePair) throws E;

    R visit(TransactionStatement statement) throws E;

    R visit(AlterTableStatement statement) throws E;
}
