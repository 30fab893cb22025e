package result;

import com.amap.location.support.bean.location.AmapLocation;

import bean.ExtendedLocation;

/**
 * A GPS result as the location dispatcher hands it on. A fix in a car park carries the park's
 * entry state and sub-state in its extras ("parkState", "parkSubState").
 */
public class LocationResult extends ExtendedLocation {
    public LocationResult(AmapLocation l) {
        super(l);
    }

    public int getType() {
        return type;
    }

    public String getParkState() {
        return extras.getString("parkState");
    }

    public String getParkSubState() {
        return extras.getString("parkSubState");
    }
}
