package app.reward;

import android.location.Location;

public interface LocationCallback {
    /**
     * The fix, or null when no location provider is enabled.
     */
    void onLocationUpdated(Location location);
}
