/*
 * Creates one process-wide WeChat api instance on first construction and registers the app id with
 * it; the static share methods wrap text, a web page or a downloaded image in a media message and
 * send it through that instance.
 */
package app.reward;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Holds the app's registered WeChat api and builds the share requests sent through it.
 */
public class WXApiHolder {
    public static final String APP_ID = "WX_APP_ID";
    private static final int THUMB_SIZE = 150;
    private static IWXAPI api;

    public WXApiHolder(Context context) {
        // The class lock makes creation and registration happen once even when two threads
        // construct at the same time; the application context keeps no activity alive in the
        // static field.
        synchronized (WXApiHolder.class) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
                api.registerApp(APP_ID);
            }
        }
    }

    public IWXAPI getApi() {
        return api;
    }

    public static void shareText(int scene, Context context, String text, String desc) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = desc;
        send(context, "text", msg, scene);
    }

    public static void shareWeb(int scene, Context context, String title, String desc, String url, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.thumbData = toBytes(thumb);
        }
        send(context, "webpage", msg, scene);
    }

    /**
     * Downloads the image (its caller, the page's bridge, runs off the main thread), then shares it
     * with a small thumbnail.
     */
    public static void shareImg(int scene, Context context, String imageUrl) {
        // The download blocks the calling thread; on a null bitmap nothing is sent and nothing is
        // logged.
        Bitmap bitmap = ImageLoader.download(imageUrl);
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is scaled to 150 by 150 px whatever the source aspect, then JPEG-encoded
        // at quality 85 by toBytes.
        msg.thumbData = toBytes(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send(context, "img", msg, scene);
    }

    private static void send(Context context, String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millis, such as "img" followed by the timestamp, labels
        // each request.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Constructing a holder here makes sure the api exists and is registered before sending,
        // even if no instance was made yet.
        boolean sent = new WXApiHolder(context).getApi().sendReq(req);
        Logger.log("WXApiHolder", "share " + type + " sent=" + sent);
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
