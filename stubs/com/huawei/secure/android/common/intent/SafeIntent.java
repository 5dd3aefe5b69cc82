// Stand-in for the maker's secure SDK: an Intent whose getters catch the exceptions of bad extras.
package com.huawei.secure.android.common.intent;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class SafeIntent extends Intent {
    private static final String TAG = "SafeIntent";

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    private static void warn(String name, Throwable e) {
        Log.e(TAG, name + ": " + e.getClass().getSimpleName());
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (Throwable e) {
            warn("getAction", e);
            return "";
        }
    }

    @Override
    public Uri getData() {
        try {
            return super.getData();
        } catch (Throwable e) {
            warn("getData", e);
            return null;
        }
    }

    @Override
    public ClipData getClipData() {
        try {
            return super.getClipData();
        } catch (Throwable e) {
            warn("getClipData", e);
            return null;
        }
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (Throwable e) {
            warn("getExtras", e);
            return null;
        }
    }

    @Override
    public boolean hasExtra(String name) {
        try {
            return super.hasExtra(name);
        } catch (Throwable e) {
            warn("hasExtra", e);
            return false;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (Throwable e) {
            warn("getStringExtra", e);
            return "";
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (Throwable e) {
            warn("getIntExtra", e);
            return defaultValue;
        }
    }

    @Override
    public long getLongExtra(String name, long defaultValue) {
        try {
            return super.getLongExtra(name, defaultValue);
        } catch (Throwable e) {
            warn("getLongExtra", e);
            return defaultValue;
        }
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (Throwable e) {
            warn("getBooleanExtra", e);
            return defaultValue;
        }
    }

    @Override
    public Serializable getSerializableExtra(String name) {
        try {
            return super.getSerializableExtra(name);
        } catch (Throwable e) {
            warn("getSerializableExtra", e);
            return null;
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (Throwable e) {
            warn("getParcelableExtra", e);
            return null;
        }
    }

    @Override
    public Bundle getBundleExtra(String name) {
        try {
            return super.getBundleExtra(name);
        } catch (Throwable e) {
            warn("getBundleExtra", e);
            return null;
        }
    }

    @Override
    public byte[] getByteArrayExtra(String name) {
        try {
            return super.getByteArrayExtra(name);
        } catch (Throwable e) {
            warn("getByteArrayExtra", e);
            return new byte[0];
        }
    }

    @Override
    public ArrayList<String> getStringArrayListExtra(String name) {
        try {
            return super.getStringArrayListExtra(name);
        } catch (Throwable e) {
            warn("getStringArrayListExtra", e);
            return null;
        }
    }

    @Override
    public void removeExtra(String name) {
        try {
            super.removeExtra(name);
        } catch (Throwable e) {
            warn("removeExtra", e);
        }
    }
}
