// Stand-in for the B4A location library's AddressWrapper (stubs/): holds one android.location.Address.
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import anywheresoftware.b4a.AbsObjectWrapper;

public class AddressWrapper extends AbsObjectWrapper<Address> {
    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    // The text getters never return null: a missing part is "" ...
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getThoroughfare() {
        return text(getObject().getThoroughfare());
    }

    /** ... except the house number, which is "null" when missing (the caller tests for that text). */
    public String getSubThoroughfare() {
        return String.valueOf(getObject().getSubThoroughfare());
    }

    public String getLocality() {
        return text(getObject().getLocality());
    }

    public String getSubAdminArea() {
        return text(getObject().getSubAdminArea());
    }

    public String getAdminArea() {
        return text(getObject().getAdminArea());
    }

    public String getCountryName() {
        return text(getObject().getCountryName());
    }

    public String getCountryCode() {
        return text(getObject().getCountryCode());
    }
}
