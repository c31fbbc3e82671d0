/*
 * Holds a user's profile and carries it across Android Parcel boundaries. The only declared
 * constructor reads from a Parcel, so the class has no no-argument constructor and CREATOR is how
 * the framework rebuilds it. Fields are int codes, strings and one long, with code meanings noted
 * beside each field.
 */
package com.obvanor.tasty.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息
 */
public class ProfileDto implements Parcelable {
    public String nickname;
    public String profilePic;
    public int userType;  // 0普通用户  1管理员
    public int payMode; // 0购买 1赠送
    public String passport; // 手机号码
    public int isPush; // 0有信鸽token 1 没有信鸽token
    public int concernStores; // 0关注 1 没关注
    public int concernDishs; // 0赞过 1未赞过
    public String cityId; // 城市id
    public int sex; // 0 女性 1 男性
    public long imId;

    /**
     * Package-private; reads the eleven fields in the same order writeToParcel writes them, so
     * both methods must change together.
     */
    ProfileDto(Parcel in) {
        nickname = in.readString();
        profilePic = in.readString();
        userType = in.readInt();
        payMode = in.readInt();
        passport = in.readString();
        isPush = in.readInt();
        concernStores = in.readInt();
        concernDishs = in.readInt();
        cityId = in.readString();
        sex = in.readInt();
        imId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(profilePic);
        dest.writeInt(userType);
        dest.writeInt(payMode);
        dest.writeString(passport);
        dest.writeInt(isPush);
        dest.writeInt(concernStores);
        dest.writeInt(concernDishs);
        dest.writeString(cityId);
        dest.writeInt(sex);
        dest.writeLong(imId);
    }

    public static final Creator<ProfileDto> CREATOR = new Creator<ProfileDto>() {
        @Override
        public ProfileDto createFromParcel(Parcel in) {
            return new ProfileDto(in);
        }

        @Override
        public ProfileDto[] newArray(int size) {
            return new ProfileDto[size];
        }
    };
}
