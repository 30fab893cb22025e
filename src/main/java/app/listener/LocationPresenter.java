/*
 * Fans location events out to many listeners while itself listening to the shared ServiceRegistry
 * source. Each incoming callback is packed into an event code and payload and handed to dispatch,
 * and LocationHolder unpacks that pair for each registered listener. Queries such as getCount,
 * getItems and getState go straight to ServiceRegistry rather than to local state. attach and
 * detach add or remove listeners through the base holder, and refreshRegistration keeps this
 * presenter's own registration with ServiceRegistry in step with whether any listeners remain.
 */
package app.listener;

import N4.BaseHolder;
import N4.BaseListenerHolder;
import U4.RequestOptions;
import app.callback.LocationListener;
import app.callback.LocationSource;
import r4.ServiceRegistry;
import api.ApiConfig;

import java.util.List;

public class LocationPresenter
extends BaseListenerHolder
implements LocationSource,
LocationListener { 
    @Override
    public boolean attach(LocationListener locationListener, RequestOptions requestOptions) {
        return this.addListener(locationListener, requestOptions);
    }

    @Override
    public BaseHolder createHolder(Object object, RequestOptions requestOptions) {
        // Base-class factory hook; it forwards to newHolder, so overriding newHolder changes the
        // holder type used for every listener.
        return this.newHolder((LocationListener)object, requestOptions);
    }

    @Override
    public boolean detach(LocationListener locationListener) {
        return this.removeListener(locationListener);
    }

    @Override
    public int getCount() {
        return ServiceRegistry.getInstance().getCount();
    }

    @Override
    public List getItems() {
        return ServiceRegistry.getInstance().getItems();
    }

    @Override
    public int getMaxCount() {
        return ServiceRegistry.getInstance().getMaxCount();
    }

    @Override
    public int getState() {
        return ServiceRegistry.getInstance().getState();
    }

    @Override
    public String getTag() {
        return ServiceRegistry.getInstance().getTag();
    }

    @Override
    public boolean isActive() {
        return ServiceRegistry.getInstance().isActive();
    }

    public BaseHolder newHolder(LocationListener locationListener, RequestOptions requestOptions) {
        return new LocationHolder(locationListener, requestOptions);
    }

    @Override
    public void onClear() {
        // Code 3 carries no payload; LocationHolder calls onClear without checking one.
        this.dispatch(3, null);
    }

    @Override
    public void onLocations(List locations) {
        // Code 1 matches LocationHolder's location branch, which drops a null list.
        this.dispatch(1, locations);
    }

    @Override
    public void onSignal(int n, int n2, int n3) {
        // The three values travel as an int array, which LocationHolder requires to hold at least
        // three entries before calling onSignal.
        this.dispatch(2, new int[]{n, n2, n3});
    }

    // Registers with the shared source while listeners exist, unregisters once none are left.
    @Override
    public void refreshRegistration() {
        if (this.getListenerCount() > 0 && !this.registered) {
            // registered takes the attach result, so a failed attach leaves it false and the next
            // refresh tries again.
            this.registered = ServiceRegistry.getInstance().attach(this, ApiConfig.getRequestOptions());
            return;
        }
        if (this.getListenerCount() == 0 && this.registered) {
            // The flag is cleared before detaching and detach's result is ignored, so the
            // presenter counts as unregistered either way.
            this.registered = false;
            ServiceRegistry.getInstance().detach(this);
            return;
        }
    }
}
