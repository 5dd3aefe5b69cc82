/*
 * Holds the identity of a sub-package to update: the rpk package name, the sub-package name, its
 * numeric type and whether it is a game plugin. Instances are made only through newBuilder(), the
 * setter calls and build(). The class exposes getters only, so its fields are not changed after
 * construction.
 */
package com.huawei.quickgame.module.update.bean;

/**
 * desc  子包更新资源对象
 */
public class SubPackageUpdateBean {
    // rpk包名
    private String packageName;

    // 分包名
    private String subpackageName;

    // 分包类型
    private int rpkType;

    // 是否游戏插件
    private boolean isGamePlugin = false;

    /**
     * Copies the builder's current values; a field never set on the builder stays null, 0 or
     * false.
     */
    private SubPackageUpdateBean(Builder builder) {
        packageName = builder.packageName;
        subpackageName = builder.subpackageName;
        rpkType = builder.rpkType;
        isGamePlugin = builder.isGamePlugin;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isGamePlugin() {
        return isGamePlugin;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRpkType() {
        return rpkType;
    }

    public String getSubpackageName() {
        return subpackageName;
    }

    public static final class Builder {
        private String packageName;

        private String subpackageName;

        private int rpkType;

        private boolean isGamePlugin = false;

        private Builder() {
        }

        /**
         * 设置是否游戏插件
         */
        public Builder setIsGamePlugin(boolean isGamePlugin) {
            this.isGamePlugin = isGamePlugin;
            return this;
        }

        /**
         * 设置rpk名
         */
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 设置rpk类型
         */
        public Builder setRpkType(int rpkType) {
            this.rpkType = rpkType;
            return this;
        }

        /**
         * 设置子包名
         */
        public Builder setSubpackageName(String subpackageName) {
            this.subpackageName = subpackageName;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several beans, each
         * reflecting the values set up to that point.
         */
        public SubPackageUpdateBean build() {
            return new SubPackageUpdateBean(this);
        }
    }
}
