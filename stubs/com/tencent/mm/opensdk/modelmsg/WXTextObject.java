// Stand-in for the WeChat open SDK's WXTextObject (not the real SDK).
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public WXTextObject(String text) {
    }
}
