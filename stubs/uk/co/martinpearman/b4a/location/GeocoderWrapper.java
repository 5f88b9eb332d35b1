// Stand-in for the B4A location library's GeocoderWrapper (stubs/): android.location.Geocoder queried off the main thread, each request ending in one <name>_geocodedone(AddressWrapper[], tag) on the main thread.
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.Locale;
import java.util.concurrent.Callable;

public class GeocoderWrapper extends AbsObjectWrapper<Geocoder> {
    private String eventName;

    public void Initialize3(BA ba, String eventName, String language, String country) {
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(new Geocoder(ba.context, new Locale(language, country)));
    }

    public void GetFromLocation(final BA ba, final double latitude, final double longitude, final int maxResults,
                                final Object tag) {
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                getObject().getFromLocation(latitude, longitude, maxResults, listener(ba, tag));
            } catch (Exception e) {
                done(ba, null, tag);
            }
        } else {
            onWorker(ba, () -> getObject().getFromLocation(latitude, longitude, maxResults), tag);
        }
    }

    public void GetFromLocationName(final BA ba, final String locationName, final int maxResults, final Object tag) {
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                getObject().getFromLocationName(locationName, maxResults, listener(ba, tag));
            } catch (Exception e) {
                done(ba, null, tag);
            }
        } else {
            onWorker(ba, () -> getObject().getFromLocationName(locationName, maxResults), tag);
        }
    }

    /** API 33+: the platform looks up off the main thread and calls back exactly once. */
    private Geocoder.GeocodeListener listener(final BA ba, final Object tag) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(java.util.List<Address> addresses) {
                done(ba, addresses, tag);
            }

            @Override
            public void onError(String message) {
                done(ba, null, tag);
            }
        };
    }

    /** Older APIs: the blocking lookup on a worker thread; a failure gives an empty array. */
    private void onWorker(final BA ba, final Callable<java.util.List<Address>> lookup, final Object tag) {
        new Thread(() -> {
            java.util.List<Address> found;
            try {
                found = lookup.call();
            } catch (Exception e) {
                found = null;
            }
            done(ba, found, tag);
        }, "geocoder").start();
    }

    private void done(BA ba, java.util.List<Address> found, Object tag) {
        AddressWrapper[] result = new AddressWrapper[found == null ? 0 : found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new AddressWrapper();
            result[i].setObject(found.get(i));
        }
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_geocodedone", false, new Object[] {result, tag});
    }
}
