package app.reward;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One-fix location requests over the system LocationManager:
 * get(context).locator().request().start(callback), then locator().stop() and tracker().shutdown().
 */
public class LocationClient {
    private static LocationClient instance;

    private final LocationManager manager;
    private final Locator locator = new Locator();
    private final Tracker tracker = new Tracker();

    private LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationClient get(Context context) {
        if (instance == null) {
            instance = new LocationClient(context);
        }
        return instance;
    }

    public Locator locator() {
        return locator;
    }

    public Tracker tracker() {
        return tracker;
    }

    public class Locator {
        private LocationListener listener;

        public Locator request() {
            return this;
        }

        /**
         * Asks the best enabled provider for one fix, delivered on the main looper; with no
         * enabled provider the callback gets null at once.
         */
        public void start(final LocationCallback callback) {
            stop();
            String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                callback.onLocationUpdated(null);
                return;
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationUpdated(location);
                }
            };
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }

        public void stop() {
            if (listener != null) {
                manager.removeUpdates(listener);
                listener = null;
            }
        }
    }

    public class Tracker {
        /**
         * Stops any pending request and releases the client; the next get() makes a new one.
         */
        public void shutdown() {
            locator.stop();
            synchronized (LocationClient.class) {
                if (instance == LocationClient.this) {
                    instance = null;
                }
            }
        }
    }
}
