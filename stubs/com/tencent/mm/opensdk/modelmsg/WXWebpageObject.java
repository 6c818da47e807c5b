// Stand-in for the WeChat open SDK's WXWebpageObject (not the real SDK).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public WXWebpageObject(String webpageUrl) {
    }
}
