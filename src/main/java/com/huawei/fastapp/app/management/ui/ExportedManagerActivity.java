/*
 * Separate activity class that reuses all of ManagerActivity's behaviour, its onCreate only
 * delegating to the superclass.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Fast App Management activity.
 */
public class ExportedManagerActivity extends ManagerActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
