/*
 * Sets the placeholder at once, then downloads the URL on a new thread and posts the decoded
 * bitmap back to the view. An empty URL, a failed download or data that cannot be decoded all
 * leave the placeholder showing, because only a non-null bitmap is posted.
 */
package app.reward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a network image into an ImageView, showing a placeholder until it arrives.
 */
public class ImageLoader {

    public static void loadWithPlaceholder(final ImageView view, final String url, int placeholderRes) {
        // The placeholder is set before the empty-URL check, so any earlier image is replaced even
        // when nothing will load.
        view.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // post runs setImageBitmap on the thread that owns the view, since views must
                    // not be changed from the download thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }, "ImageLoader").start();
    }

    /**
     * This fetch blocks, with 10 s connect and read timeouts. It returns null after logging any
     * exception, and decodeStream also yields null for bytes it cannot decode.
     */
    static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed first; the outer finally then disconnects on success and
                // failure alike.
                in.close();
            }
        } catch (Exception e) {
            Logger.log("ImageLoader", "load failed " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
