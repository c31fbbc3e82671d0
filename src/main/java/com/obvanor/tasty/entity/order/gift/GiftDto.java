/*
 * Parcelable gift record with status, image URL, link action and close type, plus a local image
 * path kept outside the parcel.
 */
package com.obvanor.tasty.entity.order.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.util.StringUtils;

public class GiftDto implements Parcelable {

    public int status;//1：有礼品，否则无礼品
    public String showImgUrl;
    public int action;//1:如果跳url，否则为无action
    public String url;
    public int closeType;

    public GiftDto() {
    }

    /**
     * Reads in writeToParcel's exact order, int, string, int, string, int, so both sides must
     * change together.
     */
    protected GiftDto(Parcel in) {
        status = in.readInt();
        showImgUrl = in.readString();
        action = in.readInt();
        url = in.readString();
        closeType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(showImgUrl);
        dest.writeInt(action);
        dest.writeString(url);
        dest.writeInt(closeType);
    }

    public static final Creator<GiftDto> CREATOR = new GiftDtoCreator();

    public boolean hasGift() {
        return status == 1;
    }

    /**
     * Needs action 1 and a url that StringUtils.isEmpty does not reject; action 1 with an empty
     * url still returns false.
     */
    public boolean hasAction() {
        return (action == 1 && !StringUtils.isEmpty(url));
    }

    public String getActionUrl() {
        return url;
    }

    /**
     * Not written to or read from the parcel, so an object rebuilt from a parcel starts with it
     * null.
     */
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
