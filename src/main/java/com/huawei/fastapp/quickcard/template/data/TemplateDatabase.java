/*
 * Room database holding CardTemplate rows, shared as one lazily created instance per process. The
 * first getInstance call builds it under a class-wide lock, and later calls return that same
 * instance whatever context they pass. It is built on the application context and allows queries
 * on the main thread. A schema version change drops and recreates the tables instead of migrating
 * them.
 */
package com.huawei.fastapp.quickcard.template.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.huawei.fastapp.CardTemplate;
import com.huawei.fastapp.CardTemplateDao;

@Database(entities = {CardTemplate.class}, version = 1, exportSchema = false)
public abstract class TemplateDatabase extends RoomDatabase {
    public static final String DB_NAME = "engine.com.huawei.fastapp.card.templates.db";
    public static TemplateDatabase INSTANCE;

    public static TemplateDatabase getInstance(Context context) {
        synchronized (TemplateDatabase.class) {
            if (INSTANCE == null) {
                // Only the first caller's context is used, and buildDatabase takes its application
                // context, so an activity passed here is not held by the database.
                INSTANCE = buildDatabase(context);
            }

            return INSTANCE;
        }
    }

    public abstract CardTemplateDao getTemplateDao();

    public static TemplateDatabase buildDatabase(final Context appContext) {
        return Room.databaseBuilder(appContext.getApplicationContext(), TemplateDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }
}
