/*
 * Carries a base URL, a client id, a certificate path and a key path between Android components as
 * a Parcelable. The public constructor sets the key path to the certificate path. The parcel
 * constructor reads the four strings in the order writeToParcel writes them, so the two must
 * change together.
 */
package com.jaltetix.drm.agent.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class DrmInfo implements Parcelable {
    public String baseUrl;
    public String clientId;
    // the rights issuer's key is read from its certificate
    public String certificatePath;
    public String riKeyPath;

    public DrmInfo(String baseUrl, String clientId, String certificatePath) {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
        this.certificatePath = certificatePath;
        // Both paths name the same file until a caller reassigns the public riKeyPath.
        this.riKeyPath = certificatePath;
    }

    protected DrmInfo(Parcel in) {
        this.baseUrl = in.readString();
        this.clientId = in.readString();
        this.certificatePath = in.readString();
        this.riKeyPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(clientId);
        dest.writeString(certificatePath);
        dest.writeString(riKeyPath);
    }

    public static final Creator<DrmInfo> CREATOR = new Creator<DrmInfo>() {
        @Override
        public DrmInfo createFromParcel(Parcel in) {
            return new DrmInfo(in);
        }

        @Override
        public DrmInfo[] newArray(int size) {
            return new DrmInfo[size];
        }
    };
}
