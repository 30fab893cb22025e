/*
 * Contract for attaching and detaching location listeners with request options, plus read-only
 * queries for count, items, capacity, state, tag and activity.
 */
package app.callback;

import U4.RequestOptions;

import java.util.List;

public interface LocationSource {

    public boolean attach(LocationListener locationListener, RequestOptions requestOptions);

    public boolean detach(LocationListener locationListener);

    public int getCount();

    public List getItems();

    public int getMaxCount();

    public int getState();

    public String getTag();

    public boolean isActive();
}
