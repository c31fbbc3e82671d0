/*
 * Parcelable holder of a type code and an image string.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

public class LicenseDto implements Parcelable {
    public int type;
    public String img;

    public LicenseDto() {
    }

    /**
     * Reads type and then img, the same order writeToParcel writes them; any change to one must be
     * matched in the other.
     */
    protected LicenseDto(Parcel in) {
        type = in.readInt();
        img = in.readString();
    }

    public static final Creator<LicenseDto> CREATOR = new Creator<LicenseDto>() {
        @Override
        public LicenseDto createFromParcel(Parcel in) {
            return new LicenseDto(in);
        }

        @Override
        public LicenseDto[] newArray(int size) {
            return new LicenseDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(img);
    }

    /**
     * Only type 1 counts as a license; every other code returns false.
     */
    public boolean isLicense(){
        return type == 1;
    }
}
