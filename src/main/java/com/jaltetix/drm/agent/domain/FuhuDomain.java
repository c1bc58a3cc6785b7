/*
 * Holds a domain, sub-domain, pincode and device id and passes them between Android components as
 * a Parcelable; CREATOR rebuilds it from a parcel.
 */
package com.jaltetix.drm.agent.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class FuhuDomain implements Parcelable {
    public String domain;
    public String subDomain;
    public String pincode;
    public String deviceId;

    public FuhuDomain(String domain, String subDomain, String pincode, String deviceId) {
        this.domain = domain;
        this.subDomain = subDomain;
        this.pincode = pincode;
        this.deviceId = deviceId;
    }

    protected FuhuDomain(Parcel in) {
        // Java evaluates arguments left to right, so the four reads fill domain, subDomain,
        // pincode and deviceId in the order writeToParcel wrote them. Changing either order swaps
        // fields without any error.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(subDomain);
        dest.writeString(pincode);
        dest.writeString(deviceId);
    }

    public static final Creator<FuhuDomain> CREATOR = new Creator<FuhuDomain>() {
        @Override
        public FuhuDomain createFromParcel(Parcel in) {
            return new FuhuDomain(in);
        }

        @Override
        public FuhuDomain[] newArray(int size) {
            return new FuhuDomain[size];
        }
    };
}
