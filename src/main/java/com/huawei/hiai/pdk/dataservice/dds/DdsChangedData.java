/*
 * Describes a change set as three lists of key/value Entry objects (inserted, updated and deleted)
 * and carries it across a Parcel. writeToParcel and the Parcel constructor handle the lists in
 * that fixed order, each through Entry.CREATOR. Entry itself writes the key before the value.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DDS changed data: inserted, updated and deleted entries.
 */
public class DdsChangedData implements Parcelable {
    /**
     * The lists start empty, so a new instance has no null lists; the setters may still install
     * null.
     */
    private List<Entry> insertedData = new ArrayList<>();
    private List<Entry> updatedData = new ArrayList<>();
    private List<Entry> deletedData = new ArrayList<>();

    public DdsChangedData() {
        // default
    }

    public DdsChangedData(Parcel in) {
        // The order must match writeToParcel. A list that was null when written comes back null
        // here, not empty.
        insertedData = in.createTypedArrayList(Entry.CREATOR);
        updatedData = in.createTypedArrayList(Entry.CREATOR);
        deletedData = in.createTypedArrayList(Entry.CREATOR);
    }

    public static final Creator<DdsChangedData> CREATOR = new Creator<DdsChangedData>() {
        @Override
        public DdsChangedData createFromParcel(Parcel in) {
            return new DdsChangedData(in);
        }

        @Override
        public DdsChangedData[] newArray(int size) {
            return new DdsChangedData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Entry> getDeletedData() {
        return deletedData;
    }

    public List<Entry> getInsertedData() {
        return insertedData;
    }

    public List<Entry> getUpdatedData() {
        return updatedData;
    }

    public void setDeletedData(List<Entry> deletedData) {
        this.deletedData = deletedData;
    }

    public void setInsertedData(List<Entry> insertedData) {
        this.insertedData = insertedData;
    }

    public void setUpdatedData(List<Entry> updatedData) {
        this.updatedData = updatedData;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so entries appear through Entry.toString.
        return "DdsChangedData{"
                + "insertedData=" + insertedData
                + ", updatedData=" + updatedData
                + ", deletedData=" + deletedData
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes no class names, which is why the reader can use Entry.CREATOR
        // directly for each list.
        dest.writeTypedList(insertedData);
        dest.writeTypedList(updatedData);
        dest.writeTypedList(deletedData);
    }

    /**
     * One changed key with its value as a string. It parcels the key and then the value, and the
     * Parcel constructor reads them back in that order.
     */
    public static class Entry implements Parcelable {
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        private String key;
        private String value;

        public Entry() {
            // default
        }

        public Entry(Parcel in) {
            // Either string may be null, since Parcel writes and reads null strings as null.
            key = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Both fields are quoted, so a null prints as 'null' in quotes and cannot be told
            // apart from the literal text null.
            return "Entry{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }
    }
}
