package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * Rows of the webPage_jump table as the jump lists write them.
 */
public final class JumpModels {
    private JumpModels() {
    }

    /**
     * One package on one jump list: listName is the webPage_jump column of that list
     * ("jumpChannelAllows", "globeOverride" ...), which the entry sets to 1.
     */
    public static class JumpEntry {
        private final String packageName;

        private final String listName;

        public JumpEntry(String packageName, String listName) {
            this.packageName = packageName;
            this.listName = listName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getListName() {
            return listName;
        }

        /**
         * A new row: the package, its list flag and the remembered choice.
         */
        public ContentValues toInsertValues(String choiceResult) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put(listName, 1);
            values.put("choice_result", choiceResult);
            return values;
        }

        /**
         * An existing row: only its list flag.
         */
        public ContentValues toUpdateValues() {
            ContentValues values = new ContentValues();
            values.put(listName, 1);
            return values;
        }

        /**
         * An existing row: its list flag and the remembered choice.
         */
        public ContentValues toChoiceUpdateValues(String choiceResult) {
            ContentValues values = toUpdateValues();
            values.put("choice_result", choiceResult);
            return values;
        }
    }
}
