package com.huawei.appgallery.foundation.store.bean.splitinstall;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.storage.db.DataSourceUtil;
import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * A cached bundle install report. It is saved when the first report fails and deleted once a
 * resend succeeds.
 */
public class BundleInstallResultCache extends JsonBean implements DataSourceBean {
    /**
     * Must match the table name the DAO passes to DbHelper2.
     */
    public static final String TABLE_NAME = "BundleInstallResults";
    /**
     * Task ID; the DAO deletes rows by this column.
     */
    public String tid_;
    /**
     * Defaults to an empty string, while the other string fields default to null.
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
    public String getInsertSqlStatement(String str) {
        // Insert SQL, the schema and cursor and record conversion are all handed to DataSourceUtil
        // with this bean. Field changes therefore need to stay consistent with the stored table.
        return DataSourceUtil.getInsertSql(str, this);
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

    public void setFeatureName(String str) {
        this.featureName_ = str;
    }

    public void setFeatureTarget(String str) {
        this.featureTarget_ = str;
    }

    public void setInstallType(int i) {
        this.installType_ = i;
    }

    public void setPkgName(String str) {
        this.pkgName_ = str;
    }

    public void setReason(String str) {
        this.reason_ = str;
    }

    public void setResult(int i) {
        this.result_ = i;
    }

    public void setServiceType(int i) {
        this.serviceType_ = i;
    }

    public void setTaskId(String str) {
        this.tid_ = str;
    }

    public void setVersionCode(int i) {
        this.versionCode_ = i;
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
