/*
 * Holds one application record (action, package name, current version, url and type) that can be
 * passed as a Parcelable or written as Serializable. The fields start as empty strings and a type
 * of -1. In this class they are filled only by the Parcel constructor, and toString prints them as
 * comma-separated key=value pairs.
 */
package com.ds.dm.upgrade.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ApplicationInformation implements Parcelable, Serializable {

    private String packageName = "";
    private String url = "";
    private int action;
    private int currentVersion;

    private int type = -1;

    public ApplicationInformation() {
    }

    @Override
    public String toString() {

        // For example, action 1, packageName "a.b", currentVersion 3, an empty url and type -1
        // give "action=1,packagename=a.b,currentVersion=3,url=,type=-1".
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("action=");
        stringBuffer.append(action);
        stringBuffer.append(",");
        stringBuffer.append("packagename=");
        stringBuffer.append(packageName);
        stringBuffer.append(",");
        stringBuffer.append("currentVersion=");
        stringBuffer.append(currentVersion);
        stringBuffer.append(",");
        stringBuffer.append("url=");
        stringBuffer.append(url);
        stringBuffer.append(",");
        stringBuffer.append("type=");
        stringBuffer.append(type);

        return stringBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        // Writes int, string, int, string, int. The Parcel constructor reads them back in exactly
        // this order, so the two must change together.
        dest.writeInt(action);
        dest.writeString(packageName);
        dest.writeInt(currentVersion);
        dest.writeString(url);
        dest.writeInt(type);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ApplicationInformation createFromParcel(Parcel in) {
            return new ApplicationInformation(in);
        }

        @Override
        public ApplicationInformation[] newArray(int size) {
            return new ApplicationInformation[size];
        }
    };

    public ApplicationInformation(Parcel in) {
        action = in.readInt();
        packageName = in.readString();
        currentVersion = in.readInt();
        url = in.readString();
        type = in.readInt();

    }
}
