package N4;

/**
 * holder.BaseListenerHolder that sends with dispatch and keeps its registration with a source in
 * step through refreshRegistration; registered tells whether it is registered.
 */
public abstract class BaseListenerHolder extends holder.BaseListenerHolder {
    public boolean registered;

    public void dispatch(int what, Object obj) {
        notifyListeners(what, obj);
    }

    @Override
    public void onListenerStateChanged() {
        refreshRegistration();
    }

    public void refreshRegistration() {
    }
}
