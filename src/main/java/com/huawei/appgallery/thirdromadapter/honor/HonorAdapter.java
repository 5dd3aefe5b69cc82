/*
 * Eagerly created singleton that answers the adapter lookups from the static tables in the mapping
 * package. Each method asks one table and returns the mapped name when it is non-empty, or
 * otherwise the input itself, so a non-null input never yields null. The authority lookup reads
 * the Magic6 authority table, and the Magic6 package lookup chains two tables before it falls
 * back.
 */
package com.huawei.appgallery.thirdromadapter.honor;

import android.text.TextUtils;

import com.huawei.appgallery.thirdromadapter.IRomAdapter;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorAction;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorAuthority;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorClass;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorConfig;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorField;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorPackage;
import com.huawei.appgallery.thirdromadapter.honor.mapping.HonorPermission;

public class HonorAdapter implements IRomAdapter {
    /**
     * Built during class initialization, so getInstance needs no locking and always returns this
     * one object.
     */
    private static HonorAdapter adapter = new HonorAdapter();

    private HonorAdapter() {

    }

    public static HonorAdapter getInstance() {
        return adapter;
    }

    @Override
    public String getAction(final String honorAction) {
        String val = HonorAction.getAction(honorAction);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorAction;
        }
    }

    @Override
    public String getAuthority(final String honorAuthority) {
        String val = HonorAuthority.getMagic6Authority(honorAuthority);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorAuthority;
        }
    }

    @Override
    public String getClassPath(final String honorClassPath) {
        String val = HonorClass.getClassPath(honorClassPath);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorClassPath;
        }
    }

    @Override
    public String getConfig(final String honorConfig) {
        String val = HonorConfig.getConfig(honorConfig);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorConfig;
        }
    }

    @Override
    public String getField(final String honorClassPath, final String honorField) {
        // HonorField returns null when the class is mapped but the field is not; the empty check
        // turns that into the original field name.
        String field = HonorField.getField(honorClassPath, honorField);
        if (!TextUtils.isEmpty(field)) {
            return field;
        } else {
            return honorField;
        }
    }

    /**
     * Uses a three-step fallback: the Magic6 table, then the regular package table through
     * getPackage, then the input. A name found only in the regular table is still translated here,
     * and an unknown name comes back unchanged.
     */
    public String getMagic6Package(final String honorPackage) {
        String val = HonorPackage.getMagic6Package(honorPackage);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return getPackage(honorPackage);
        }
    }

    @Override
    public String getPackage(final String honorPackage) {
        String val = HonorPackage.getPackage(honorPackage);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorPackage;
        }
    }

    @Override
    public String getPermission(final String honorPermission) {
        String val = HonorPermission.getPermission(honorPermission);
        if (!TextUtils.isEmpty(val)) {
            return val;
        } else {
            return honorPermission;
        }
    }
}
