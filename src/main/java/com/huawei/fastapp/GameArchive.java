package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * One game's saved data as GameArchiveManager finds it: the names of its database files and of its
 * data dirs. Both lists start empty, so a game that was not scanned yet has nothing to sync.
 */
public class GameArchive {
    private List<String> databaseNames = new ArrayList<>();

    private List<String> dataDirNames = new ArrayList<>();

    public List<String> getDatabaseNames() {
        return databaseNames;
    }

    public void setDatabaseNames(List<String> databaseNames) {
        this.databaseNames = databaseNames;
    }

    public List<String> getDataDirNames() {
        return dataDirNames;
    }

    public void setDataDirNames(List<String> dataDirNames) {
        this.dataDirNames = dataDirNames;
    }
}
