package com.huawei.hiai.pdk.dataservice.relationaldb;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.RelationInfo;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * rdb database common builder
 *
 */
public class CommonRdbBuilder {
    /**
     * query options builder
     */
    public static class QueryBuilder extends RdbBaseBuilder<QueryBuilder> {
        private static final String TAG = "QueryBuilder";

        @Override
        public BaseOperation build() {
            // The operation name is set on every build, so build always produces a local query no
            // matter what method was set before.
            super.setMethod("ids_rdb_local_query");
            // Each build wraps the current state of this builder in a new call object.
            return new BaseOperation(new RdbCallImpl(this));
        }

        /**
         * method interface implement
         *
         * @return QueryBuilder
         */
        @Override
        public QueryBuilder self() {
            return this;
        }

        /**
         * set desc column
         *
         * @param descBy Desc column name
         * @return QueryBuilder
         */
        public QueryBuilder setDescBy(String descBy) {
            super.getSearchCriteria().setDescBy(descBy);
            return this;
        }

        /**
         * set query limit
         *
         * @param limit int
         * @return QueryBuilder
         */
        public QueryBuilder setLimit(int limit) {
            super.getSearchCriteria().setLimit(limit);
            return this;
        }

        /**
         * set query order
         *
         * @param orderBy order column name
         * @return QueryBuilder
         */
        public QueryBuilder setOrderBy(String orderBy) {
            super.getSearchCriteria().setOrderBy(orderBy);
            return this;
        }

        /**
         * set search column
         *
         * @param selectColumn search columns list
         * @return QueryBuilder
         */
        public QueryBuilder setSelectColumn(List<String> selectColumn) {
            super.getSearchCriteria().setSelectColumn(selectColumn);
            return this;
        }

        /**
         * set query start row num
         *
         * @param startRow int
         * @return QueryBuilder
         */
        public QueryBuilder setStartRow(int startRow) {
            super.getSearchCriteria().setStartRow(startRow);
            return this;
        }

        /**
         * set query where builder
         *
         * @param whereBuilder WhereBuilder
         * @return QueryBuilder
         */
        public QueryBuilder setWhere(WhereBuilder whereBuilder) {
            // A null where builder only logs. Any where condition set earlier stays in place, and
            // the chain continues.
            if (whereBuilder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // Both lists are handed over by reference, not copied. Conditions added to the
            // WhereBuilder after this call also show up in the criteria.
            super.getSearchCriteria().setRelationInfoList(whereBuilder.getRelationInfoList());
            super.getSearchCriteria().setAndList(whereBuilder.getAndList());
            return this;
        }
    }

    /**
     * update options builder
     */
    public static class UpdateBuilder extends RdbBaseBuilder<UpdateBuilder> {
        private static final String TAG = "UpdateBuilder";

        @Override
        public BaseOperation build() {
            // The update operation name is fixed here at every build, overriding any earlier
            // method.
            super.setMethod("ids_rdb_local_update");
            return new BaseOperation(new RdbCallImpl(this));
        }

        /**
         * method interface implement
         *
         * @return UpdateBuilder
         */
        @Override
        public UpdateBuilder self() {
            return this;
        }

        /**
         * set update where builder
         *
         * @param whereBuilder WhereBuilder
         * @return UpdateBuilder
         */
        public UpdateBuilder setWhere(WhereBuilder whereBuilder) {
            // A null where builder only logs. An earlier where condition is kept, so an update is
            // not widened or narrowed by the null call.
            if (whereBuilder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // The lists are shared with the WhereBuilder, not copied, so later conditions still
            // apply. Relations and and-flags are set together so their indexes line up.
            super.getSearchCriteria().setRelationInfoList(whereBuilder.getRelationInfoList());
            super.getSearchCriteria().setAndList(whereBuilder.getAndList());
            return this;
        }
    }

    /**
     * delete options builder
     */
    public static class DeleteBuilder extends RdbBaseBuilder<DeleteBuilder> {
        private static final String TAG = "DeleteBuilder";

        @Override
        public BaseOperation build() {
            super.setMethod("ids_rdb_local_delete");
            return new BaseOperation(new RdbCallImpl(this));
        }

        /**
         * method interface implement
         *
         * @return DeleteBuilder
         */
        @Override
        public DeleteBuilder self() {
            return this;
        }

        /**
         * set delete where builder
         *
         * @param whereBuilder WhereBuilder
         * @return DeleteBuilder
         */
        public DeleteBuilder setWhere(WhereBuilder whereBuilder) {
            // A null where builder only logs and keeps any earlier condition for the delete.
            if (whereBuilder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // The lists are shared with the WhereBuilder, so conditions added after this call
            // still take part in the delete.
            super.getSearchCriteria().setRelationInfoList(whereBuilder.getRelationInfoList());
            super.getSearchCriteria().setAndList(whereBuilder.getAndList());
            return this;
        }

        /**
         * warning for not support this operation
         *
         * @param values data
         * @return DeleteBuilder
         */
        @Override
        public DeleteBuilder setValues(List<Map<String, Object>> values) {
            // Delete takes no row values. The argument is dropped, and null is passed to the base
            // setter instead.
            HiAILog.w(TAG, "not support this operation");
            super.setValues(null);
            return this;
        }
    }

    /**
     * insert options builder
     */
    public static class InsertBuilder extends RdbBaseBuilder<InsertBuilder> {
        private static final String TAG = "InsertBuilder";

        @Override
        public BaseOperation build() {
            // The insert operation name is fixed at every build. No where setter exists here, so
            // only the base builder's fields reach the call.
            super.setMethod("ids_rdb_local_insert");
            return new BaseOperation(new RdbCallImpl(this));
        }

        /**
         * method interface implement
         *
         * @return InsertBuilder
         */
        @Override
        public InsertBuilder self() {
            return this;
        }
    }

    /**
     * where condition builder
     */
    public static class WhereBuilder {
        private List<RelationInfo> mRelationInfoList = new ArrayList<RelationInfo>();
        private List<Boolean> mAndList = new ArrayList<Boolean>();
        /**
         * The connector is sticky. It applies to every condition added after and() or or() until
         * the other one is called. Example: equal("a",1).or().equal("b",2).equal("c",3) gives
         * flags [true, false, false].
         */
        private boolean isAndState = true;

        /**
         * set where for and
         *
         * @return WhereBuilder
         */
        public WhereBuilder and() {
            isAndState = true;
            return this;
        }

        /**
         * set where equal
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder equal(String field, Object value) {
            // The relation and its flag are appended together so index i of both lists describes
            // the same condition.
            mRelationInfoList.add(new RelationInfo(field, value, "equal"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * get and list
         *
         * @return List of and flags
         */
        public List<Boolean> getAndList() {
            // Returns the live list, not a copy, so changes by the caller alter this builder.
            return mAndList;
        }

        /**
         * get relation list
         *
         * @return List of Relation
         */
        public List<RelationInfo> getRelationInfoList() {
            // Returns the live list, not a copy.
            return mRelationInfoList;
        }

        /**
         * set where greater
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder greater(String field, Object value) {
            mRelationInfoList.add(new RelationInfo(field, value, "greater"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * set where greater equal
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder greaterOrEqual(String field, Object value) {
            mRelationInfoList.add(new RelationInfo(field, value, "greaterOrEqual"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * set where less
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder less(String field, Object value) {
            mRelationInfoList.add(new RelationInfo(field, value, "less"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * set where less equal
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder lessOrEqual(String field, Object value) {
            mRelationInfoList.add(new RelationInfo(field, value, "lessOrEqual"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * set where not equal
         *
         * @param field field name
         * @param value field value
         * @return WhereBuilder
         */
        public WhereBuilder notEqual(String field, Object value) {
            mRelationInfoList.add(new RelationInfo(field, value, "notEqual"));
            mAndList.add(isAndState);
            return this;
        }

        /**
         * set where for or
         *
         * @return WhereBuilder
         */
        public WhereBuilder or() {
            // Adds no condition. It only marks conditions added after it, so calling or() last has
            // no effect.
            isAndState = false;
            return this;
        }

    }
}
