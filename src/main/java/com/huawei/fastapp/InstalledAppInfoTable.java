/*
 * Describes the installed_app_info table schema: its name and a column list, with app_package_name
 * as the key. Columns are listed in the order they are added. Columns given only a name take
 * ColumnDefinition's default type, while the rest name a type and some also give a default written
 * as a string. getColumns builds a new list on each call.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppInfoTable extends DbTable {

    @Override
    public String getTableName() {
        return "installed_app_info";
    }

    @Override
    public List<ColumnDefinition> getColumns() {
        List<ColumnDefinition> columns = new ArrayList<>();
        // The only column marked as primary key, so there is one row per package name.
        ColumnDefinition primaryKey = new ColumnDefinition("app_package_name");
        primaryKey.setPrimaryKey(true);
        columns.add(primaryKey);

        columns.add(new ColumnDefinition("app_id"));
        columns.add(new ColumnDefinition("app_name"));
        columns.add(new ColumnDefinition("permission_reasons"));
        columns.add(new ColumnDefinition("app_version"));
        columns.add(new ColumnDefinition("app_version_name"));
        columns.add(new ColumnDefinition("app_shortcut_exist", "INTEGER"));
        columns.add(new ColumnDefinition("app_shortcut_is_remind_create", "INTEGER"));
        columns.add(new ColumnDefinition("app_load_path"));
        columns.add(new ColumnDefinition("app_load_path_hash"));
        columns.add(new ColumnDefinition("app_load_cache_path"));
        columns.add(new ColumnDefinition("app_certificate_hash"));
        // Defaults are given as text, so a row inserted without this column gets 1 rather than the
        // 0 used by most integer defaults.
        columns.add(new ColumnDefinition("app_recently_visible", "INTEGER", "1"));
        // Time values use the LONG type name. This column has no default, unlike
        // app_last_top_time.
        columns.add(new ColumnDefinition("app_last_use_time", "LONG"));
        columns.add(new ColumnDefinition("app_icon"));
        columns.add(new ColumnDefinition("app_icon_process"));
        columns.add(new ColumnDefinition("app_top_exist", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_need_update", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_shortcutused_times", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_last_top_time", "LONG", "0"));
        columns.add(new ColumnDefinition("rpk_type", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_type"));
        columns.add(new ColumnDefinition("is_plugin", "INTEGER"));
        columns.add(new ColumnDefinition("app_signature_hash"));
        columns.add(new ColumnDefinition("app_detail_type", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_show_detail_url"));
        columns.add(new ColumnDefinition("app_exemption_type", "INTEGER", "0"));
        columns.add(new ColumnDefinition("app_certificate_validity_time", "LONG", "0"));
        columns.add(new ColumnDefinition("app_certificate_validity_is_first", "INTEGER", "0"));
        columns.add(new ColumnDefinition("min_platform_version", "INTEGER", "0"));
        columns.add(new ColumnDefinition("icon_url"));
        // Defaults to -1, while the other integer defaults here are 0 or 1.
        columns.add(new ColumnDefinition("app_service_type", "INTEGER", "-1"));
        columns.add(new ColumnDefinition("hw_fapp_channel_id"));
        columns.add(new ColumnDefinition("callback"));
        columns.add(new ColumnDefinition("league_app_id"));
        columns.add(new ColumnDefinition("splash_ad_slotId"));
        columns.add(new ColumnDefinition("tag_id_l2"));
        columns.add(new ColumnDefinition("tag_id_l3"));
        // Column names are used exactly as written, including the mixed case here and in
        // splash_ad_slotId.
        columns.add(new ColumnDefinition("reportAG", "INTEGER", "0"));
        columns.add(new ColumnDefinition("update_write_time", "LONG", "0"));
        return columns;
    }
}
