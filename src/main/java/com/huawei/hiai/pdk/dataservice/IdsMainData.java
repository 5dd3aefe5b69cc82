/*
 * Carries a data-service request payload across Binder as nested Parcelable objects: a data type
 * string, an entity key map, two builder-made key bundles and a value holder. Each class's parcel
 * constructor reads its fields in exactly the order its writeToParcel writes them, so the two must
 * always change together. IdsDataValues moves values of 160000 or more characters into an Android
 * MemoryFile and parcels a duplicated file descriptor plus a callback binder instead of the
 * string. The receiver reads those bytes on its first getValue call and then invokes the callback,
 * which closes the sender's MemoryFile.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.IBinder;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IdsMainData implements Parcelable {
    /**
     * Used by Parcel.readParcelable to rebuild an instance through the parcel constructor below.
     */
    public static final Creator<IdsMainData> CREATOR = new Creator<IdsMainData>() {
        @Override
        public IdsMainData createFromParcel(Parcel source) {
            return new IdsMainData(source);
        }

        @Override
        public IdsMainData[] newArray(int size) {
            return new IdsMainData[size];
        }
    };

    /**
     * A free-form string, unrelated to the int 101/102 flag of the same name inside IdsDataValues.
     */
    private String mDataType;

    private Map<String, String> mEntitiesKeys;

    private DatabusKeys mDatabusKeys;

    private EntitiesCommonKeys mEntitiesCommonKeys;

    private IdsDataValues mIdsDataValues;

    private ArrayList<PublicDataNameSpace> mPublicDataNameSpaces;

    public IdsMainData(){}

    /**
     * Reads in writeToParcel's order: type, entity map, DatabusKeys, IdsDataValues, then
     * EntitiesCommonKeys. This class's class loader is passed so the nested CREATORs can be
     * resolved.
     */
    public IdsMainData(Parcel source) {
        this.mDataType = source.readString();
        // readHashMap returns an untyped map; the String-to-String element types are not checked
        // here, only assumed by the field type.
        this.mEntitiesKeys = source.readHashMap(this.getClass().getClassLoader());
        this.mDatabusKeys = source.readParcelable(this.getClass().getClassLoader());
        this.mIdsDataValues = source.readParcelable(this.getClass().getClassLoader());
        this.mEntitiesCommonKeys = source.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataType() {
        return this.mDataType;
    }

    public DatabusKeys getDatabusKeys() {
        return this.mDatabusKeys;
    }

    public EntitiesCommonKeys getEntitiesCommonKeys() {
        return this.mEntitiesCommonKeys;
    }

    /**
     * Returns the held map itself, so edits made by the caller change this object.
     */
    public Map<String, String> getEntitiesKeys() {
        return this.mEntitiesKeys;
    }

    public IdsDataValues getIdsDataValues() {
        return this.mIdsDataValues;
    }

    public ArrayList<PublicDataNameSpace> getPublicDataNameSpaces() {
        return this.mPublicDataNameSpaces;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setDatabusKeys(DatabusKeys databusKeys) {
        this.mDatabusKeys = databusKeys;
    }

    public void setEntitiesCommonKeys(EntitiesCommonKeys entitiesCommonKeys) {
        this.mEntitiesCommonKeys = entitiesCommonKeys;
    }

    public void setEntitiesKeys(Map<String, String> entitiesKeys) {
        this.mEntitiesKeys = entitiesKeys;
    }

    public void setIdsDataValues(IdsDataValues idsDataValues) {
        this.mIdsDataValues = idsDataValues;
    }

    public void setPublicDataNameSpaces(ArrayList<PublicDataNameSpace> publicDataNameSpaces) {
        this.mPublicDataNameSpaces = publicDataNameSpaces;
    }

    /**
     * Values come after DatabusKeys and before EntitiesCommonKeys, not in field-declaration order;
     * the parcel constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDataType);
        dest.writeMap(this.mEntitiesKeys);
        dest.writeParcelable(this.mDatabusKeys, flags);
        dest.writeParcelable(this.mIdsDataValues, flags);
        dest.writeParcelable(this.mEntitiesCommonKeys, flags);
    }

    /**
     * Seven strings fixed at construction: there are no setters, so values are chosen only through
     * Builder or a parcel.
     */
    public static class DatabusKeys implements Parcelable {
        public static final Creator<DatabusKeys> CREATOR = new Creator<DatabusKeys>() {
            @Override
            public DatabusKeys createFromParcel(Parcel source) {
                return new DatabusKeys(source);
            }

            @Override
            public DatabusKeys[] newArray(int size) {
                return new DatabusKeys[size];
            }
        };

        private String mKey;

        private String mExkey1;

        private String mExkey2;

        private String mExkey3;

        private String mExSpecialJson;

        private String mLang;

        private String mLocation;

        /**
         * Reads the seven strings in the same order writeToParcel writes them; reordering either
         * side shifts every later field.
         */
        public DatabusKeys(Parcel source) {
            this.mKey = source.readString();
            this.mExkey1 = source.readString();
            this.mExkey2 = source.readString();
            this.mExkey3 = source.readString();
            this.mExSpecialJson = source.readString();
            this.mLang = source.readString();
            this.mLocation = source.readString();
        }

        /**
         * A null builder leaves every field null rather than failing.
         */
        public DatabusKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
                this.mExSpecialJson = builder.mExSpecialJson;
                this.mLang = builder.mLang;
                this.mLocation = builder.mLocation;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getExSpecialJson() {
            return this.mExSpecialJson;
        }

        public String getExkey1() {
            return this.mExkey1;
        }

        public String getExkey2() {
            return this.mExkey2;
        }

        public String getExkey3() {
            return this.mExkey3;
        }

        public String getKey() {
            return this.mKey;
        }

        public String getLang() {
            return this.mLang;
        }

        public String getLocation() {
            return this.mLocation;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mKey);
            dest.writeString(this.mExkey1);
            dest.writeString(this.mExkey2);
            dest.writeString(this.mExkey3);
            dest.writeString(this.mExSpecialJson);
            dest.writeString(this.mLang);
            dest.writeString(this.mLocation);
        }

        /**
         * Each setter returns this for chaining; build() can be called repeatedly, and each call
         * creates a new DatabusKeys from the builder's current values.
         */
        public static class Builder {
            private String mKey;

            private String mExkey1;

            private String mExkey2;

            private String mExkey3;

            private String mExSpecialJson;

            private String mLang;

            private String mLocation;

            public DatabusKeys build() {
                return new DatabusKeys(this);
            }

            public Builder setExSpecialJson(String exSpecialJson) {
                this.mExSpecialJson = exSpecialJson;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                this.mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                this.mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                this.mExkey3 = exkey3;
                return this;
            }

            public Builder setKey(String key) {
                this.mKey = key;
                return this;
            }

            public Builder setLang(String lang) {
                this.mLang = lang;
                return this;
            }

            public Builder setLocation(String location) {
                this.mLocation = location;
                return this;
            }
        }

    }

    /**
     * Same shape as DatabusKeys plus an owner id; it is the last object in IdsMainData's parcel
     * layout.
     */
    public static class EntitiesCommonKeys implements Parcelable {
        public static final Creator<EntitiesCommonKeys> CREATOR = new Creator<EntitiesCommonKeys>() {
            @Override
            public EntitiesCommonKeys createFromParcel(Parcel source) {
                return new EntitiesCommonKeys(source);
            }

            @Override
            public EntitiesCommonKeys[] newArray(int size) {
                return new EntitiesCommonKeys[size];
            }
        };

        private static final String TAG = EntitiesCommonKeys.class.getSimpleName();

        private String mKey;

        private String mOwnerId;

        private String mExkey1;

        private String mExkey2;

        private String mExkey3;

        private String mExSpecialJson;

        private String mLang;

        private String mLocation;

        /**
         * The owner id sits second, right after the key, in both this constructor and
         * writeToParcel, so the two must keep that position.
         */
        public EntitiesCommonKeys(Parcel source) {
            this.mKey = source.readString();
            this.mOwnerId = source.readString();
            this.mExkey1 = source.readString();
            this.mExkey2 = source.readString();
            this.mExkey3 = source.readString();
            this.mExSpecialJson = source.readString();
            this.mLang = source.readString();
            this.mLocation = source.readString();
        }

        /**
         * A null builder leaves every field null.
         */
        public EntitiesCommonKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mOwnerId = builder.mOwnerId;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
                this.mExSpecialJson = builder.mExSpecialJson;
                this.mLang = builder.mLang;
                this.mLocation = builder.mLocation;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getExSpecialJson() {
            return this.mExSpecialJson;
        }

        public String getExkey1() {
            return this.mExkey1;
        }

        public String getExkey2() {
            return this.mExkey2;
        }

        public String getExkey3() {
            return this.mExkey3;
        }

        public String getKey() {
            return this.mKey;
        }

        public String getLang() {
            return this.mLang;
        }

        public String getLocation() {
            return this.mLocation;
        }

        public String getOwnerId() {
            return this.mOwnerId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mKey);
            dest.writeString(this.mOwnerId);
            dest.writeString(this.mExkey1);
            dest.writeString(this.mExkey2);
            dest.writeString(this.mExkey3);
            dest.writeString(this.mExSpecialJson);
            dest.writeString(this.mLang);
            dest.writeString(this.mLocation);
        }

        /**
         * Chainable setters; each build() returns a new EntitiesCommonKeys from the current
         * values.
         */
        public static class Builder {
            private String mKey;

            private String mOwnerId;

            private String mExkey1;

            private String mExkey2;

            private String mExkey3;

            private String mExSpecialJson;

            private String mLang;

            private String mLocation;

            public EntitiesCommonKeys build() {
                return new EntitiesCommonKeys(this);
            }

            public Builder setExSpecialJson(String exSpecialJson) {
                this.mExSpecialJson = exSpecialJson;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                this.mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                this.mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                this.mExkey3 = exkey3;
                return this;
            }

            public Builder setKey(String key) {
                this.mKey = key;
                return this;
            }

            public Builder setLang(String lang) {
                this.mLang = lang;
                return this;
            }

            public Builder setLocation(String location) {
                this.mLocation = location;
                return this;
            }

            public Builder setOwnerId(String ownerId) {
                this.mOwnerId = ownerId;
                return this;
            }
        }

    }

    /**
     * Holds one value either inline in mValue (type 101) or in shared memory reached through
     * mParcelFileDescriptor (type 102). The sender chooses the mode in setValue, and the receiver
     * converts back to 101 the first time getValue is called.
     */
    public static class IdsDataValues implements Parcelable {
        private static final String TAG = IdsDataValues.class.getSimpleName();

        public static final Creator<IdsDataValues> CREATOR = new Creator<IdsDataValues>() {
            @Override
            public IdsDataValues createFromParcel(Parcel source) {
                return new IdsDataValues(source);
            }

            @Override
            public IdsDataValues[] newArray(int size) {
                return new IdsDataValues[size];
            }
        };

        /**
         * Null while the value lives in shared memory; filled in by getValue after the bytes are
         * read.
         */
        private String mValue;

        private int mDataVersion;

        private long mLastUpdateTime;

        private String mExtensionJson;

        /**
         * 101 means the value is inline, 102 means it must be read from the descriptor; the
         * default 0 takes neither branch, so getValue returns mValue as is.
         */
        private int mDataType;

        /**
         * On the sender this is the dup made by setMemoryFile; on the receiver it is the
         * descriptor read from the parcel.
         */
        private ParcelFileDescriptor mParcelFileDescriptor;

        /**
         * Set only by setMemoryFile on the sending instance; an instance built from a parcel never
         * assigns it.
         */
        private MemoryFile mMemoryFile;

        /**
         * Byte count of the UTF-8 encoding, not the character count; getMemoryFile reads at most
         * this many bytes.
         */
        private int mDataLength;

        /**
         * Its binder is parcelled together with the descriptor; when the remote reader calls
         * onResult, this instance closes its MemoryFile.
         */
        private IDataServiceMemoryFileCallback mMemoryFileCallback = new IDataServiceMemoryFileCallback.Stub() {
            @Override
            public void onResult() throws RemoteException {
                HiAILog.d(TAG, "IDataServiceMemoryFileCallback onResult");
                if (mMemoryFile != null) {
                    HiAILog.d(TAG, "onResult memory close");
                    mMemoryFile.close();
                }
            }
        };

        public IdsDataValues(){}

        /**
         * Reads in writeToParcel's order; the int after the data length is a presence flag, and a
         * descriptor follows only when it is 1.
         */
        public IdsDataValues(Parcel source) {
            this.mValue = source.readString();
            this.mDataVersion = source.readInt();
            this.mLastUpdateTime = source.readLong();
            this.mExtensionJson = source.readString();
            this.mDataType = source.readInt();
            this.mDataLength = source.readInt();
            if (source.readInt() == 1) {
                this.mParcelFileDescriptor = source.readFileDescriptor();
            }
            // A binder is always read because writeToParcel always writes one; the local stub is
            // replaced by a proxy, so onResult runs in the sender's process.
            this.mMemoryFileCallback = IDataServiceMemoryFileCallback.Stub.asInterface(source.readStrongBinder());
        }

        /**
         * Copies up to memorySize bytes from the descriptor and decodes them as UTF-8. It returns
         * an empty string if the size is not positive, the descriptor is null, no bytes could be
         * read, or an IOException occurs. For example, memorySize 20000 gives an 8192-byte buffer
         * and reads of 8192, 8192 and 3616 bytes.
         */
        private String getMemoryFile(final ParcelFileDescriptor parcelFileDescriptor, int memorySize) {
            HiAILog.d(TAG, "getMemoryFile is called");
            if (memorySize <= 0) {
                HiAILog.e(TAG, "getMemoryFile invalid error");
                return "";
            }

            if (parcelFileDescriptor == null) {
                HiAILog.e(TAG, "getMemoryFile parcelFileDescriptor is null");
                return "";
            }
            FileDescriptor descriptor = parcelFileDescriptor.getFileDescriptor();
            ByteArrayOutputStream memoryData = new ByteArrayOutputStream();
            try (FileInputStream in = new FileInputStream(descriptor)) {
                // The buffer is capped at 8192 bytes, so a large value never needs one allocation
                // of its full size here.
                byte[] buffer = new byte[Math.min(memorySize, 8192)];
                int remaining = memorySize;
                while (remaining > 0) {
                    int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
                    // End of stream before memorySize: the bytes read so far are kept and decoded.
                    if (count == -1) {
                        break;
                    }
                    memoryData.write(buffer, 0, count);
                    remaining -= count;
                }
                if (memoryData.size() == 0) {
                    HiAILog.e(TAG, "getMemoryFile shareData error");
                    return "";
                }
            } catch (IOException ioException) {
                HiAILog.e(TAG, "getMemoryFile IOException");
                return "";
            }
            String memoryFileString = new String(memoryData.toByteArray(), StandardCharsets.UTF_8);
            return memoryFileString;
        }

        /**
         * On a received instance this is a Binder call into the sender's stub; the null check
         * covers a missing callback.
         */
        private void memoryFileResponse() throws RemoteException {
            HiAILog.d(TAG, "memoryFileResponse is called");
            if (mMemoryFileCallback != null) {
                mMemoryFileCallback.onResult();
            }
        }

        /**
         * Each resource is null-checked and then nulled, so a second call does nothing.
         */
        private void releaseMemoryFile() {
            if (mMemoryFile != null) {
                mMemoryFile.close();
                mMemoryFile = null;
            }
            if (mParcelFileDescriptor != null) {
                try {
                    mParcelFileDescriptor.close();
                } catch (IOException ioException) {
                    HiAILog.e(TAG, "releaseMemoryFile IOException");
                }
                mParcelFileDescriptor = null;
            }
        }

        /**
         * Encodes the string and copies it into a MemoryFile of exactly that byte length. It takes
         * the MemoryFile's descriptor through reflection and returns a duplicate. If any of the
         * caught exceptions occurs, it releases what was made and returns null, so setValue falls
         * back to the inline mode.
         */
        private ParcelFileDescriptor setMemoryFile(String bigInfo) {
            byte[] contentBytes = new byte[0];
            try {
                contentBytes = bigInfo.getBytes("UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                HiAILog.e(TAG, "getMemoryFile UnsupportedEncodingException");
            }
            // Set before the MemoryFile is allocated; for example, "aé" gives 3 bytes, because é
            // encodes as two bytes.
            mDataLength = contentBytes.length;
            try {
                mMemoryFile = new MemoryFile("IdsDataValue", mDataLength);
                mMemoryFile.writeBytes(contentBytes, 0, 0, contentBytes.length);
                // MemoryFile does not expose its descriptor publicly, so it is fetched by reflection
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                Object fileDescriptor = method.invoke(mMemoryFile);
                FileDescriptor protectedFileDescriptor = null;
                // If reflection returns something other than a FileDescriptor, null goes on to
                // dup.
                if (fileDescriptor instanceof FileDescriptor) {
                    protectedFileDescriptor = (FileDescriptor) fileDescriptor;
                } else {
                    protectedFileDescriptor = null;
                }
                // dup creates a new descriptor, so closing the MemoryFile later does not close the
                // one that is parcelled.
                return ParcelFileDescriptor.dup(protectedFileDescriptor);
            } catch (IOException ioException) {
                HiAILog.e(TAG, "getMemoryFile IOException");
            } catch (NoSuchMethodException noSuchMethodException) {
                HiAILog.e(TAG, "getMemoryFile NoSuchMethodException");
            } catch (IllegalAccessException illegalAccessException) {
                HiAILog.e(TAG, "getMemoryFile IllegalAccessException");
            } catch (InvocationTargetException invocationTargetException) {
                HiAILog.e(TAG, "getMemoryFile InvocationTargetException");
            }
            releaseMemoryFile();
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getDataVersion() {
            return this.mDataVersion;
        }

        public String getExtensionJson() {
            return this.mExtensionJson;
        }

        public long getLastUpdateTime() {
            return this.mLastUpdateTime;
        }

        /**
         * Reads the shared memory on the first call for a type-102 value.
         */
        public String getValue() {
            // 102: value is held in shared memory, 101: value is held inline
            if (this.mDataType == 102) {
                // The result is cached and the type set to 101, so later calls skip the read and
                // the callback is triggered only once.
                String bigData = getMemoryFile(this.mParcelFileDescriptor, this.mDataLength);
                this.mValue = bigData;
                this.mDataType = 101;
                HiAILog.i(TAG, "big data");
                try {
                    // Tells the sender the bytes have been read so its MemoryFile can be closed.
                    memoryFileResponse();
                } catch (RemoteException remoteException) {
                    HiAILog.e(TAG, "getValue memoryFileCallback RemoteException");
                }
            }
            return this.mValue;
        }

        public void setDataVersion(int dataVersion) {
            this.mDataVersion = dataVersion;
        }

        public void setExtensionJson(String extensionJson) {
            this.mExtensionJson = extensionJson;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.mLastUpdateTime = lastUpdateTime;
        }

        /**
         * Example: a 200000-character string goes to shared memory, the type becomes 102 and
         * mValue becomes null; a 10-character string stays inline as type 101.
         */
        public void setValue(String value) {
            // Drops any memory from an earlier large value first; this also makes the descriptor
            // check below reflect only this call.
            releaseMemoryFile();
            // large values are moved to shared memory instead of being parcelled directly
            if (value != null && value.length() >= 160000) {
                HiAILog.i(TAG, "big data");
                this.mParcelFileDescriptor = setMemoryFile(value);
            }
            // Non-null only if setMemoryFile succeeded just now; on failure the value is kept
            // inline even though it is large.
            if (this.mParcelFileDescriptor != null) {
                this.mDataType = 102;
                value = null;
            } else {
                this.mDataType = 101;
            }
            this.mValue = value;
        }

        /**
         * Field order must match the parcel constructor; the descriptor and the binder are the
         * last entries.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            IBinder memoryFileBinder = null;
            dest.writeString(this.mValue);
            dest.writeInt(this.mDataVersion);
            dest.writeLong(this.mLastUpdateTime);
            dest.writeString(this.mExtensionJson);
            dest.writeInt(this.mDataType);
            dest.writeInt(this.mDataLength);
            // The presence flag tells the reader whether a descriptor follows.
            if (this.mParcelFileDescriptor != null) {
                dest.writeInt(1);
                dest.writeFileDescriptor(this.mParcelFileDescriptor.getFileDescriptor());
                // The callback is sent only together with shared memory, so the receiver has
                // something to acknowledge.
                memoryFileBinder = this.mMemoryFileCallback.asBinder();
            } else {
                dest.writeInt(0);
            }
            // Always written, possibly null, so the reader's readStrongBinder stays in step with
            // this layout.
            dest.writeStrongBinder(memoryFileBinder);
        }
    }

    /**
     * Pairs a data type with a list of key maps; it is built only through Builder and compared by
     * value.
     */
    public static class PublicDataNameSpace implements Parcelable {
        public static final Creator<PublicDataNameSpace> CREATOR = new Creator<PublicDataNameSpace>() {
            @Override
            public PublicDataNameSpace createFromParcel(Parcel source) {
                return new PublicDataNameSpace(source);
            }

            @Override
            public PublicDataNameSpace[] newArray(int size) {
                return new PublicDataNameSpace[size];
            }
        };

        private String mDataType;

        private List<Map<String, String>> mKeys;

        /**
         * readArrayList returns an untyped list; the element types are assumed, not checked.
         */
        public PublicDataNameSpace(Parcel source) {
            this.mDataType = source.readString();
            this.mKeys = source.readArrayList(this.getClass().getClassLoader());
        }

        /**
         * Private, so instances come only from Builder or a parcel; a null builder leaves both
         * fields null.
         */
        private PublicDataNameSpace(Builder builder) {
            if (builder != null) {
                this.mDataType = builder.mDataType;
                this.mKeys = builder.mKeys;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Two instances are equal when both the type and the key list are equal, with nulls
         * allowed; hashCode uses the same two fields, so the two methods stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PublicDataNameSpace)) {
                return false;
            }
            PublicDataNameSpace that = (PublicDataNameSpace) o;
            return Objects.equals(this.mDataType, that.mDataType) && Objects.equals(this.mKeys, that.mKeys);
        }

        public String getDataType() {
            return this.mDataType;
        }

        public List<Map<String, String>> getKeys() {
            return this.mKeys;
        }

        @Override
        public int hashCode() {
            return Objects.hash(new Object[]{this.mDataType, this.mKeys});
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mDataType);
            dest.writeList(this.mKeys);
        }

        public static class Builder {
            private String mDataType;

            private List<Map<String, String>> mKeys;

            public PublicDataNameSpace build() {
                return new PublicDataNameSpace(this);
            }

            public Builder setDataType(String dataType) {
                this.mDataType = dataType;
                return this;
            }

            public Builder setKeys(List<Map<String, String>> keys) {
                this.mKeys = keys;
                return this;
            }
        }

    }

}
