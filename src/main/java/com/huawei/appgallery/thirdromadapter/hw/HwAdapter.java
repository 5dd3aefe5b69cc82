/*
 * Maps platform names one to one: each lookup method returns its input string unchanged, so
 * callers can go through IRomAdapter without rewriting values. getInstance returns a single
 * instance built when the class loads.
 */
package com.huawei.appgallery.thirdromadapter.hw;

import com.huawei.appgallery.thirdromadapter.IRomAdapter;

public class HwAdapter implements IRomAdapter {

    /**
     * Created eagerly when the class loads, and the private constructor stops other instances, so
     * getInstance never returns null.
     */
    private static HwAdapter adapter=new HwAdapter();
    private HwAdapter(){}
    public static HwAdapter getInstance(){
        return adapter;
    }
    @Override
    public String getClassPath(String srcValue) {
        return srcValue;
    }

    @Override
    public String getField(String srcObject, String srcField) {
        return srcField;
    }

    @Override
    public String getAction(String srcValue) {
        return srcValue;
    }

    @Override
    public String getConfig(String srcValue) {
        return srcValue;
    }

    @Override
    public String getPermission(String srcValue) {
        return srcValue;
    }

    @Override
    public String getPackage(String srcValue) {
        return srcValue;
    }

    @Override
    public String getAuthority(String srcValue) {
        return srcValue;
    }
}
