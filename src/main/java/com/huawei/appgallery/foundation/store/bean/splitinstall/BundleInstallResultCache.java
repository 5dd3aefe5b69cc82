/*
 * Record of one bundle feature install report, stored as a row of the BundleInstallResults table.
 * Storage goes through DataSourceUtil: it derives the create-table and insert SQL from this bean,
 * converts fields to ContentValues or binds them to a compiled statement, and fills fields back
 * from a cursor. The result callback copies a report's fields into a new instance and hands it to
 * the DAO, which later deletes rows by the task ID held in tid_.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.storage.db.DataSourceUtil;
import com.huawei.appgallery.jsonkit.api.JsonBean;

public class BundleInstallResultCache extends JsonBean implements DataSourceBean {
    /**
     * Must match the table name the DAO passes to DbHelper2.
     */
    public static final String TABLE_NAME = "BundleInstallResults";
    public String tid_;
    /**
     * Starts as an empty string, while the other string fields start null.
     */
    public String pkgName_ = "";
    public int versionCode_;
    public String featureName_;
    public String featureTarget_;
    public int serviceType_;
    public int result_;
    public String reason_;
    public int installType_;

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    public String getFeatureName() {
        return this.featureName_;
    }

    public String getFeatureTarget() {
        return this.featureTarget_;
    }

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public String getInsertSqlStatement(String tableName) {
        return DataSourceUtil.getInsertSql(tableName, this);
    }

    public int getInstallType() {
        return this.installType_;
    }

    public String getPkgName() {
        return this.pkgName_;
    }

    public String getReason() {
        return this.reason_;
    }

    public int getResult() {
        return this.result_;
    }

    public int getServiceType() {
        return this.serviceType_;
    }

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public String getTableScheme() {
        // The create-table statement is derived from this bean's fields rather than written out by
        // hand.
        return DataSourceUtil.getCreateTableSql(this);
    }

    public String getTaskId() {
        return this.tid_;
    }

    public int getVersionCode() {
        return this.versionCode_;
    }

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public boolean isFiledCutUnderline() {
        // The column name this produces for tid_ ("tid") must match the DAO's "tid=?" selection.
        return true;
    }

    public void setFeatureName(String featureName) {
        this.featureName_ = featureName;
    }

    public void setFeatureTarget(String featureTarget) {
        this.featureTarget_ = featureTarget;
    }

    public void setInstallType(int installType) {
        this.installType_ = installType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName_ = pkgName;
    }

    public void setReason(String reason) {
        this.reason_ = reason;
    }

    public void setResult(int result) {
        this.result_ = result;
    }

    public void setServiceType(int serviceType) {
        this.serviceType_ = serviceType;
    }

    public void setTaskId(String taskId) {
        this.tid_ = taskId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode_ = versionCode;
    }

    @Override
    public void toBean(Cursor cursor) {
        DataSourceUtil.cursorToBean(this, cursor);
    }

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public ContentValues toRecord() {
        return DataSourceUtil.beanToContentValues(this);
    }

    @Override // com.huawei.appgallery.foundation.storage.db.DataSourceBean
    public void toRecord(SQLiteStatement sQLiteStatement) {
        DataSourceUtil.createSQLiteStatement(this, sQLiteStatement);
    }
}
