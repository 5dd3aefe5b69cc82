/*
 * Holds an organisation id, a domain, a certificate string and an expired flag, and lets them
 * cross Android process or component boundaries as a Parcelable. writeToParcel writes the three
 * strings and then the flag as a single byte, and the Parcel constructor reads them back in
 * exactly that order, so the two must change together. deepCopy builds a separate instance from
 * the same four values.
 */
package com.syvonix.lib.applet.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DomainCrt implements Parcelable {

    private String organId;
    private String domain;
    private String crt;
    private boolean expired;

    public DomainCrt() {
    }

    public DomainCrt(String organId, String domain, String crt, boolean expired) {
        this.organId = organId;
        this.domain = domain;
        this.crt = crt;
        this.expired = expired;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any non-zero byte becomes true.
     */
    public DomainCrt(Parcel in) {
        organId = in.readString();
        domain = in.readString();
        crt = in.readString();
        expired = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<DomainCrt> CREATOR = new Creator<DomainCrt>() {
        @Override
        public DomainCrt createFromParcel(Parcel in) {
            return new DomainCrt(in);
        }

        @Override
        public DomainCrt[] newArray(int size) {
            return new DomainCrt[size];
        }
    };

    @Override
    public String toString() {
        return "DomainCrt{" +
                "organId='" + organId + '\'' +
                ", domain='" + domain + '\'' +
                ", crt='" + crt + '\'' +
                ", expired=" + expired +
                '}';
    }

    /**
     * Strings are immutable, so sharing their references still gives a copy whose later setter
     * calls do not affect this object.
     */
    public DomainCrt deepCopy() {
        return new DomainCrt(organId, domain, crt, expired);
    }

    public String getCrt() {
        return crt;
    }

    public String getDomain() {
        return domain;
    }

    public boolean getExpired() {
        return expired;
    }

    public String getOrganId() {
        return organId;
    }

    public void setCrt(String crt) {
        this.crt = crt;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organId);
        dest.writeString(domain);
        dest.writeString(crt);
        // Stored as 1 or 0, which the Parcel constructor turns back into a boolean with its
        // non-zero test.
        dest.writeByte((byte) (expired ? 1 : 0));
    }
}
