/*
 * One stored config entry of the cache table. Every field marked EnableDatabase is a column, and
 * serviceType with serviceCountry are what ConfigDAO filters on to query or delete one service's
 * entries.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;

public class ConfigBean extends RecordBean {

    @EnableDatabase
    public int serviceType;

    @EnableDatabase
    public String serviceCountry;

    @EnableDatabase
    public String key;

    @EnableDatabase
    public String type;

    @EnableDatabase
    public String value;

    @EnableDatabase
    public long bornTime;

    @EnableDatabase
    public long ts;

    @Override
    public String toString() {
        // Lists all seven stored fields in declaration order, which makes a row readable in logs.
        StringBuffer sb = new StringBuffer();
        sb.append("ConfigBean [");
        sb.append("serviceType:");
        sb.append(serviceType);
        sb.append(", serviceCountry:");
        sb.append(serviceCountry);
        sb.append(", key:");
        sb.append(key);
        sb.append(", type:");
        sb.append(type);
        sb.append(", value:");
        sb.append(value);
        sb.append(", bornTime:");
        sb.append(bornTime);
        sb.append(", ts:");
        sb.append(ts);
        sb.append("]");
        return sb.toString();
    }
}
