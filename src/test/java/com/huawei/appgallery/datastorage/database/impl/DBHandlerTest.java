/*
 * Checks that DBHandler's query with a raw SQL condition returns only the rows that condition
 * selects. It works against an in-memory SQLite database created from ConfigBean's own table
 * schema.
 */
package com.huawei.appgallery.datastorage.database.impl;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.appgallery.globalconfig.impl.database.ConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    @Test
    public void twoArgumentQueryKeepsOnlyTheRowsItsConditionSelects() {
        // A null path gives an in-memory database that is dropped with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        ConfigBean bean = new ConfigBean();
        db.execSQL(bean.getTableScheme());
        DBHandler handler = new DBHandler(db, bean.getDefaultTableName());
        bean.serviceCountry = "CN";
        // The same bean object is inserted twice with a changed country, so each insert must store
        // the field values as they are at the time of the call.
        handler.insert(bean);
        bean.serviceCountry = "DE";
        handler.insert(bean);

        // The second argument is used as a WHERE clause, so only the "DE" row should come back.
        List<ConfigBean> rows = handler.query(ConfigBean.class, "serviceCountry = 'DE'");
        assertEquals(1, rows.size());
        assertEquals("DE", rows.get(0).serviceCountry);
    }
}
