/*
 * Describes one content block as a title, a text and picture paths, and can be sent through a
 * Parcel. The show checks decide what a view displays. Each pic-path getter returns a path only
 * when its show check passes, so callers get null instead of an index error.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class DescriptionDto implements Parcelable {
    public String title;
    public String content;
    public List<String> picList;

    public DescriptionDto() {
    }

    /**
     * Reads title, content and then the string list, in the order writeToParcel writes them.
     */
    protected DescriptionDto(Parcel in) {
        title = in.readString();
        content = in.readString();
        picList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringList(picList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DescriptionDto> CREATOR = new Creator<DescriptionDto>() {
        @Override
        public DescriptionDto createFromParcel(Parcel in) {
            return new DescriptionDto(in);
        }

        @Override
        public DescriptionDto[] newArray(int size) {
            return new DescriptionDto[size];
        }
    };

    public String getFirstPicPath() {
        // An empty or missing first entry gives null here even when the list has more items.
        return showFirstPic() ? picList.get(0) : null;
    }

    public String getSecondPicPath() {
        return showSecondPic() ? picList.get(1) : null;
    }

    public String getThirdPicPath() {
        return showThirdPic() ? picList.get(2) : null;
    }

    public boolean showFirstPic() {
        return picList != null && picList.size() > 0 && !StringUtils.isEmpty(picList.get(0));
    }

    public boolean showSecondPic() {
        // Built on the previous check, so a later picture shows only if every earlier one does:
        // for the list "", "b" both checks are false and getSecondPicPath returns null.
        return showFirstPic() && picList.size() > 1 && !StringUtils.isEmpty(picList.get(1));
    }

    public boolean showThirdPic() {
        return showSecondPic() && picList.size() > 2 && !StringUtils.isEmpty(picList.get(2));
    }

    public boolean showTitle() {
        return !StringUtils.isEmpty(title);
    }

    public boolean showDescription() {
        return !StringUtils.isEmpty(content);
    }
}
