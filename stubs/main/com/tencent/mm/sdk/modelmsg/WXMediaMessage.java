// Stand-in for the WeChat SDK share message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * Only this constructor here and no setThumbImage; the SDK also has a no-argument constructor
     * and fills thumbData from a Bitmap.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
