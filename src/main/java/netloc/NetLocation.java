package netloc;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A network fix. Its type says how it was found: 1 from the connected cells, 2 from neighbours.
 */
public class NetLocation extends AmapLocation {
    public NetLocation(String provider, int type, int code) {
        super(provider, type, code);
    }

    public long getTime() {
        return time;
    }

    public int getLocationType() {
        return type;
    }
}
