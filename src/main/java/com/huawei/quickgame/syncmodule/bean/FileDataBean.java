/*
 * Carries one file's transfer state across a Binder call as a Parcelable: a ParcelFileDescriptor,
 * a name, a status, progress and total counts, and directory and completion flags. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds
 * objects through that constructor.
 */
package com.huawei.quickgame.syncmodule.bean;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public class FileDataBean implements Parcelable {
    public ParcelFileDescriptor descriptor;
    public String name;
    public int status;
	public double progress;
	public double total;
	public boolean dir;
	public boolean isComplete;
	/**
	 * Passes null to the Parcel constructor, which returns at once and leaves each field at its
	 * default of null, 0, 0.0 or false.
	 */
	public FileDataBean() {
		this(null);
	}
	public FileDataBean(Parcel parcel) {
    	if(parcel == null) {
    		return;
    	}
        // Reads must match the order of writeToParcel exactly; moving one read makes every later
        // field receive the wrong bytes.
        descriptor = parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        name = parcel.readString();
        status = parcel.readInt();
		progress = parcel.readDouble();
		total = parcel.readDouble();
		// Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
		// back as true.
		dir = parcel.readByte() != 0;
		isComplete = parcel.readByte() != 0;
    }
    public String getName() {
        return name;
    }
    public int getStatus() {
        return status;
    }
    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }
    public double getProgress() {
        return progress;
    }
    public double getTotal() {
        return total;
    }
    public boolean isComplete() {
		return isComplete;
	}
    public boolean isDir() {
		return dir;
	}
    public void setName(String name) {
    	this.name = name;
	}
    public void setComplete(boolean complete) {
		isComplete = complete;
	}
    public void setStatus(int status) {
		this.status = status;
	}
    public void setDescriptor(ParcelFileDescriptor descriptor) {
		this.descriptor = descriptor;
	}
    public void setProgress(double progress) {
		this.progress = progress;
	}
    public void setTotal(double total) {
		this.total = total;
	}
    public void setDir(boolean dir) {
		this.dir = dir;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records a null descriptor, so the read side gets null back.
        dest.writeParcelable(descriptor, flags);
        dest.writeString(name);
        dest.writeInt(status);
		dest.writeDouble(progress);
		dest.writeDouble(total);
		dest.writeByte((byte)(dir ? 1 : 0));
		dest.writeByte((byte)(isComplete ? 1 : 0));
	}
	public static final Parcelable.Creator<FileDataBean> CREATOR = new Parcelable.Creator<FileDataBean>() {
		@Override
		public FileDataBean createFromParcel(Parcel parcel) {
			return new FileDataBean(parcel);
		}

		@Override
		public FileDataBean[] newArray(int length) {
			return new FileDataBean[length];
		}
	};
}
