/*
 * Holds one titled text block with up to three pictures. Its show checks tell a view which parts
 * are present. Each picture check first requires every earlier picture, so a blank first entry
 * hides the second and third even when they are set. Each path getter returns null exactly when
 * its matching check is false.
 */
package com.obvanor.tasty.entity.operating;

import com.obvanor.tasty.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DescriptionDto implements Serializable {
    public String title;
    public String content;
    public List<String> picList = new ArrayList<>();

    public boolean showTitle() {
        return !StringUtils.isEmpty(title);
    }

    /**
     * picList is null-checked before its size because the field is public and can be replaced with
     * null after construction.
     */
    public boolean showFirstPic() {
        return picList != null && picList.size() > 0 && !StringUtils.isEmpty(picList.get(0));
    }

    public boolean showSecondPic() {
        return showFirstPic() && picList.size() > 1 && !StringUtils.isEmpty(picList.get(1));
    }

    public boolean showThirdPic() {
        return showSecondPic() && picList.size() > 2 && !StringUtils.isEmpty(picList.get(2));
    }

    /**
     * Routing the lookup through the show check means an empty or blank entry yields null instead
     * of an empty path.
     */
    public String getFirstPicPath() {
        return showFirstPic() ? picList.get(0) : null;
    }

    public String getSecondPicPath() {
        return showSecondPic() ? picList.get(1) : null;
    }

    public String getThirdPicPath() {
        return showThirdPic() ? picList.get(2) : null;
    }

    public boolean showDescription() {
        return !StringUtils.isEmpty(content);
    }

}
