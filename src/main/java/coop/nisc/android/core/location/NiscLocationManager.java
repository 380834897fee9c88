/*
 * Runs one location search at a time. getLocation drops any earlier search, picks the usable
 * enabled providers and notes their newest last known fix. It then registers one listener on all
 * of those providers and posts a timeout on the main looper. A fix or the timeout goes through
 * finish, which calls stop to remove the update registrations and the pending timeout before it
 * reports. cancel stops the search without reporting.
 */
package coop.nisc.android.core.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device location once: the first fix any enabled provider reports, or, when none
 * arrives within the timeout, the newest last known location (possibly null). The listener is
 * called on the main thread.
 */
public class NiscLocationManager
{
    public interface LocationReceivedListener
    {
        void onLocationReceived(@Nullable Location location);
    }

    /**
     * Main-looper handler, so the timeout runs on the same thread as the location callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private LocationListener updatesListener;
    private Runnable timeout;

    /**
     * Starts the search. Returns false, without calling back, when there is no location
     * permission or no enabled provider.
     */
    public boolean getLocation(Activity activity, final LocationReceivedListener listener, long timeoutMs)
    {
        // An earlier search is dropped without calling its listener.
        stop();
        if (activity == null)
        {
            return false;
        }
        boolean fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse)
        {
            return false;
        }
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getProviders(true))
        {
            // The passive provider is left out, and GPS counts only with fine permission. For
            // example, with coarse permission only, the enabled providers gps, network and passive
            // leave just network.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && (fine || !LocationManager.GPS_PROVIDER.equals(provider)))
            {
                providers.add(provider);
            }
        }
        if (providers.isEmpty())
        {
            return false;
        }

        Location lastKnown = null;
        for (String provider : providers)
        {
            Location location = locationManager.getLastKnownLocation(provider);
            // Only a strictly newer fix replaces the current one, so on equal times the earlier
            // provider's fix stays.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime()))
            {
                lastKnown = location;
            }
        }
        final Location fallback = lastKnown;

        // Using one listener object for every provider lets stop remove all of them with a single
        // removeUpdates call.
        updatesListener = location -> finish(listener, location);
        for (String provider : providers)
        {
            // A minimum time and distance of zero ask each provider for a fix as soon as it has
            // one.
            locationManager.requestLocationUpdates(provider, 0L, 0f, updatesListener, Looper.getMainLooper());
        }
        timeout = () -> finish(listener, fallback);
        handler.postDelayed(timeout, timeoutMs);
        return true;
    }

    /**
     * Stops a running search; its listener is not called.
     */
    public void cancel(Activity activity)
    {
        stop();
    }

    private void finish(LocationReceivedListener listener, @Nullable Location location)
    {
        // stop runs first, so the listener may start a new search from its callback without that
        // search being torn down afterwards.
        stop();
        listener.onLocationReceived(location);
    }

    private void stop()
    {
        if (locationManager != null && updatesListener != null)
        {
            locationManager.removeUpdates(updatesListener);
        }
        if (timeout != null)
        {
            handler.removeCallbacks(timeout);
        }
        // Cleared so that a later stop does nothing and does not remove the old listener and
        // timeout a second time.
        updatesListener = null;
        timeout = null;
    }
}
