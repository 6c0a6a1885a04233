/*
 * Parcelable type with no state. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so unparcelling always gives a fresh, empty instance.
 */
package com.zenvitra.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "personInfo" argument MainActivity hands to MyInfoFragment. It carries no fields.
 */
public class PersonInfo implements Parcelable {

    public PersonInfo() {
    }

    protected PersonInfo(Parcel in) {
    }

    /**
     * A field added here must be written in this method and read in the Parcel constructor, in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable finds CREATOR by this exact name, so it must stay public static final.
     */
    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel in) {
            return new PersonInfo(in);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };
}
