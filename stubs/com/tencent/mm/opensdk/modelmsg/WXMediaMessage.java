// Stand-in for the WeChat open SDK's WXMediaMessage (not the real SDK).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
    }

    /** What a message carries: text, a web page or an image. */
    public interface IMediaObject {
    }
}
