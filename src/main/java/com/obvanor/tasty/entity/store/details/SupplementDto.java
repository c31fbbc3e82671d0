/*
 * Carries a supplement's id and name through a Parcel as a long followed by a string. Two
 * instances are equal when their ids match and their names are equal. hashCode mixes the same two
 * fields, so equal instances hash alike.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Supplement option with id and name, passed in a Parcel. equals and hashCode are overridden
 * together.
 */
public class SupplementDto implements Parcelable {
    public long supplementId;
    public String supplementName;

    public SupplementDto() {
    }

    /**
     * Reads in the order writeToParcel writes: the id first, then the name.
     */
    protected SupplementDto(Parcel in) {
        supplementId = in.readLong();
        supplementName = in.readString();
    }

    public static final Creator<SupplementDto> CREATOR = new SupplementDtoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(supplementId);
        dest.writeString(supplementName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // A null or non-SupplementDto argument falls back to Object.equals, which compares
        // identity and so gives false, because this == o was already checked.
        if (o == null)
            return super.equals(o);
        if (!(o instanceof SupplementDto))
            return super.equals(o);
        SupplementDto supplementDto = (SupplementDto) o;
        // The other object's name must be non-null, so two supplements with the same id and null
        // names are not equal.
        return supplementDto.supplementId == supplementId && supplementDto.supplementName != null && supplementDto.supplementName.equals(supplementName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, then adds the name's
        // hash after multiplying by 31; a null name adds 0. Example: id 5 with a null name gives
        // 31 * 5 = 155.
        int result = (int) (supplementId ^ (supplementId >>> 32));
        return 31 * result + (supplementName != null ? supplementName.hashCode() : 0);
    }
}
