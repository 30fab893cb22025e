/*
 * Callback for location lists, three-value signal updates and clear events.
 */
package app.callback;

import java.util.List;

public interface LocationListener {

    void onLocations(List locations);

    void onSignal(int n, int n2, int n3);

    void onClear();

}
