/*
 * Carries the permission request that PermissionsActivity reads in onCreate: the permission names,
 * the caller's request code, an optional tip string resource and an optional flag. The Request is
 * a plain mutable holder. Its values take effect only when the activity is first created, so a
 * change made after the activity has read them has no effect on it.
 */
package com.huawei.appmarket.service.permissions;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * 申请运行时权限协议对象
 */

public class PermissionsProtocol implements Protocol {

    /**
     * 请求对象
     */
    private Request request;

    /**
     * 设置请求对象
     *
     * @param request 请求对象
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * 获取请求对象
     *
     * @return 请求对象
     */
    public Request getRequest() {
        // May be null; PermissionsActivity then returns from onCreate without requesting anything.
        return request;
    }

    /**
     * 请求对象
     */
    public static class Request implements Protocol.Request {

        /**
         * 申请运行时权限字符串组合
         */
        private String[] permissionStrings;

        /**
         * 用户自定义请求码
         */
        private int requestCode;

        /**
         * 权限提示信息
         */
        private int tipResId = 0;

        /**
         * 权限是否可选
         */
        private boolean optional = false;

        /**
         * Leaves the permissions null, the request code 0, the tip id 0 and optional false until
         * the setters are called.
         */
        public Request() {

        }

        /**
         * 构造请求对象
         *
         * @param requestCode 请求码，由申请者传入，同onRequestPermissionsResult回调
         * @param permissionStrings 需要申请的运行时权限
         */
        public Request(int requestCode, String... permissionStrings) {
            // Leaves tipResId at 0, so a denial is reported straight away with no tips dialog.
            this.requestCode = requestCode;
            this.permissionStrings = permissionStrings;
        }

        /**
         * 构造请求对象
         *
         * @param requestCode 请求码，由申请者传入，同onRequestPermissionsResult回调
         * @param permissionStrings 需要申请的运行时权限
         * @param tipResId 权限提示，大于0时生效
         */
        public Request(int requestCode, int tipResId, String... permissionStrings) {
            // A tipResId of 0 or less behaves like the two-argument constructor.
            this.requestCode = requestCode;
            this.permissionStrings = permissionStrings;
            this.tipResId = tipResId;
        }

        /**
         * 设置请求码
         *
         * @param requestCode 请求码，由申请者传入，同onRequestPermissionsResult回调
         */
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * This matters only when no rationale was available before the first request: an optional
         * request is then denied without a dialog, while a required one still gets the tips
         * dialog.
         */
        public void setOptional(boolean optional) {
            this.optional = optional;
        }

        /**
         * 设置权限列表
         *
         * @param permissionStrings 需要申请的运行时权限
         */
        public void setPermissionStrings(String... permissionStrings) {
            // The varargs array is stored as given; if the caller passes its own array, later
            // changes to it are seen here.
            this.permissionStrings = permissionStrings;
        }

        /**
         * 获取权限列表
         *
         * @return 权限列表
         */
        public String[] getPermissionStrings() {
            return permissionStrings;
        }

        /**
         * 获取请求码
         *
         * @return 请求码
         */
        public int getRequestCode() {
            return requestCode;
        }

        /**
         * 设置权限提示
         *
         * @param tipResId 权限提示
         */
        public void setTipResId(int tipResId) {
            this.tipResId = tipResId;
        }

        /**
         * 获取权限提示
         *
         * @return 权限提示
         */
        public int getTipResId() {
            return tipResId;
        }

        /**
         * 是否可选权限
         *
         * @return 是否可选权限
         */
        public boolean isOptional() {
            return optional;
        }
    }
}
