/*
 * Holds one t_package row. Application code fills it through Builder, where pkgName is fixed at
 * construction and the other fields are optional. The DAO query fills a blank instance field by
 * field.
 */
package com.huawei.ascf.common.db.pkg;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.ascf.common.utils.Utils;

@Entity(tableName = "t_package")
public class PkgEntity {
    /**
     * Left at 0 by Builder, so insertion assigns a new key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @NonNull
    @ColumnInfo(name = "version_id")
    public String versionId;

    @NonNull
    @ColumnInfo(name = "pkg_name")
    public String pkgName;

    @NonNull
    @ColumnInfo(name = "version_code")
    public int versionCode;

    @NonNull
    @ColumnInfo(name = "sub_pkg_name")
    public String subPkgName;

    @NonNull
    @ColumnInfo(name = "pkg_type")
    public String pkgType;

    /**
     * Copies every builder field except id, which stays 0.
     */
    private PkgEntity(Builder builder) {
        this.pkgName = builder.pkgName;
        this.versionCode = builder.versionCode;
        this.versionId = builder.versionId;
        this.subPkgName = builder.subPkgName;
        this.pkgType = builder.pkgType;
    }

    /**
     * Used when rows are read back, before each field is assigned.
     */
    public PkgEntity() {
    }

    public static class Builder {
        private final String pkgName;
        /**
         * Defaults to 0 when versionCode is never called.
         */
        private int versionCode;

        private String versionId;

        private String subPkgName;

        private String pkgType;

        public Builder(@NonNull String pkgName) {
            this.pkgName = pkgName;
        }

        /**
         * Each call creates a new entity from the builder's current values.
         */
        public PkgEntity build() {
            return new PkgEntity(this);
        }

        /**
         * Builder method for parameter versionCode.
         *
         * @param param field to set
         * @return Builder
         */
        public Builder versionCode(int param) {
            this.versionCode = param;
            return this;
        }

        public Builder versionId(String versionId) {
            // The value and 255 are passed through Utils.a, and its result is what the entity
            // receives.
            this.versionId = Utils.a(versionId, 255);
            return this;
        }

        public Builder subPkgName(String subPkgName) {
            this.subPkgName = Utils.a(subPkgName, 255);
            return this;
        }

        public Builder pkgType(String pkgType) {
            // Stored unchanged, unlike versionId and subPkgName.
            this.pkgType = pkgType;
            return this;
        }
    }
}
