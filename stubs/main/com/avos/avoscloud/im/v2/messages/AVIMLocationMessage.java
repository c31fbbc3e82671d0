// Stand-in for the LeanCloud IM location message (type -5).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * No text here; the SDK's location message also carries a text, read and set with getText and
 * setText.
 */
public class AVIMLocationMessage extends AVIMTypedMessage {
    public AVIMLocationMessage() {
        super(-5);
    }

    public AVGeoPoint getLocation() {
        Object lat = content.get("lat");
        return lat == null ? null : new AVGeoPoint((Double) lat, (Double) content.get("lon"));
    }

    public void setLocation(AVGeoPoint location) {
        content.put("lat", location.getLatitude());
        content.put("lon", location.getLongitude());
    }
}
