package holder;

import U4.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps listeners, each in the holder createHolder makes for it, and sends events to all of them.
 * onListenerStateChanged runs after every add or remove.
 */
public abstract class BaseListenerHolder {
    public final Map<Object, BaseHolder> holders = new LinkedHashMap<>();

    public abstract BaseHolder createHolder(Object listener, RequestOptions options);

    public void onListenerStateChanged() {
    }

    // False for a null listener or one already added.
    public boolean addListener(Object listener, RequestOptions options) {
        synchronized (holders) {
            if (listener == null || holders.containsKey(listener)) return false;
            holders.put(listener, createHolder(listener, options));
        }
        onListenerStateChanged();
        return true;
    }

    // False when the listener was not added; its undelivered events are dropped.
    public boolean removeListener(Object listener) {
        BaseHolder holder;
        synchronized (holders) {
            holder = holders.remove(listener);
        }
        if (holder == null) return false;
        holder.release();
        onListenerStateChanged();
        return true;
    }

    // A copy, safe to iterate while listeners change.
    public Set getListeners() {
        synchronized (holders) {
            return new LinkedHashSet<>(holders.keySet());
        }
    }

    public int getListenerCount() {
        synchronized (holders) {
            return holders.size();
        }
    }

    public void notifyListeners(int what, Object obj) {
        ArrayList<BaseHolder> list;
        synchronized (holders) {
            list = new ArrayList<>(holders.values());
        }
        for (BaseHolder holder : list) {
            holder.post(what, 0, 0, obj);
        }
    }
}
