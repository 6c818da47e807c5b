// Stand-in for the WeChat open SDK's WXImageObject (not the real SDK).
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public WXImageObject(Bitmap bitmap) {
    }
}
