/*
 * Calls a content provider method with retries. callProviderWithRetry first acquires a client,
 * unstable from API 16, waiting between attempts. dispatchCall then chooses the path by API level:
 * reflection on ContentResolver.call below API 11, otherwise callWithClient. The client is
 * released in the finally block after each pass of the loop.
 */
package app.hook;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class ProviderCallHelper {
    public static final Intent syncConnStatusIntent;
    private static final String[] syncErrorCodes;

    public static Bundle callProvider(ContentResolver resolver, Uri uri, String method, Bundle extras) throws RemoteException {
        return callProviderWithRetry(resolver, uri, method, extras, true, false);
    }

    /**
     * When retryOnNull is set, a null result is retried; useClient routes the call through the
     * acquired client where allowed.
     */
    public static Bundle callProviderWithRetry(ContentResolver resolver, Uri uri, String method, Bundle extras, boolean retryOnNull, boolean useClient) throws RemoteException {
        int callAttempts = 0;
        ContentProviderClient client = null;
        int acquireAttempts = 0;

        while (true) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    client = resolver.acquireUnstableContentProviderClient(uri);
                } else {
                    client = resolver.acquireContentProviderClient(uri);
                }

                if (client == null) {
                    // The provider may not be published yet: wait a little and try to acquire it again
                    if (acquireAttempts++ < 200) {
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException e) {
                        }
                    }
                    // With the post-increment above, the 200th failed acquisition sleeps and
                    // raises the count to 200. This test then fails, and the call goes ahead with
                    // a null client after roughly 4 seconds of waiting.
                    if (acquireAttempts < 200) {
                        continue;
                    }
                }

                // The do-while makes one call, then repeats while the result is null and
                // callAttempts, counting 0 to 4, stays below 5. That gives at most 6 calls, and
                // the last result is returned even if it is null.
                if (retryOnNull) {
                    Bundle result;
                    do {
                        result = dispatchCall(resolver, client, uri, method, extras, useClient);
                    } while (result == null && callAttempts++ < 5);
                    return result;
                }

                return dispatchCall(resolver, client, uri, method, extras, useClient);
            } finally {
                // Runs on return as well as on continue, so the client is released only after the
                // result is in hand; release errors are ignored.
                if (client != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            client.close();
                        } else {
                            client.release();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private static Bundle dispatchCall(ContentResolver resolver, ContentProviderClient client, Uri uri, String method, Bundle extras, boolean useClient) throws RemoteException {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?callWithClient(resolver, client, uri, method, extras, useClient):callLegacy(resolver, uri, method, extras);
    }

    /**
     * Tries the public method, then the declared one. Any failure, including one raised by the
     * provider, is wrapped in RuntimeException.
     */
    private static Bundle callLegacy(ContentResolver resolver, Uri uri, String method, Bundle extras) {
        Method callMethod = null;
        try {
            try {
                callMethod = ClassLoaderUtil.getMethod(ContentResolver.class, "call", new Class[]{Uri.class, String.class, String.class, Bundle.class});
            } catch (NoSuchMethodException e) {
            }

            if (callMethod == null) {
                callMethod = ClassLoaderUtil.getDeclaredMethod(ContentResolver.class, "call", new Class[]{Uri.class, String.class, String.class, Bundle.class});
            }
            return (Bundle) callMethod.invoke(resolver, new Object[]{uri, method, null, extras});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bundle callWithClient(ContentResolver resolver, ContentProviderClient client, Uri uri, String method, Bundle extras, boolean useClient) throws RemoteException {
        // Uses the client only when it exists, the API is 17 or higher and useClient is true;
        // otherwise it calls through the resolver by uri.
        return client != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && useClient?client.call(method, null, extras):resolver.call(uri, method, null, extras);
    }

    static {
        // Built once at class load.
        syncConnStatusIntent = new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        syncErrorCodes = new String[]{"already-in-progress", "authentication-error", "io-error", "parse-error", "conflict", "too-many-deletions", "too-many-retries", "internal-error"};
    }
}
