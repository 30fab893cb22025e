/*
 * Turns dispatched event codes back into LocationListener calls: code 1 delivers a location list,
 * code 2 a signal triple, and code 3 a clear.
 */
package app.listener;

import N4.BaseHolder;
import U4.RequestOptions;
import app.callback.LocationListener;

import java.util.List;

public class LocationHolder
extends BaseHolder {
    public LocationHolder(LocationListener locationListener, RequestOptions requestOptions) {
        super(locationListener, requestOptions);
    }

    @Override
    public void handleEvent(int what, int arg1, int arg2, Object object) {
        if (what == 1) {
            // A null payload drops the event without calling the listener.
            if (object != null) {
                ((LocationListener)this.getListener()).onLocations((List)object);
            }
        } else if (what == 2) {
            if (object != null) {
                int[] values = (int[])object;
                // Arrays shorter than three values are ignored, so onSignal only ever receives a
                // complete triple.
                if (values.length >= 3) {
                    ((LocationListener)this.getListener()).onSignal(values[0], values[1], values[2]);
                }
            }
        } else if (what == 3) {
            ((LocationListener)this.getListener()).onClear();
            return;
        }
    }
}
