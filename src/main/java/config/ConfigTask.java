package config;

/**
 * A listener of one named config that is told when it is registered and when the config updates.
 */
public abstract class ConfigTask extends ConfigListener {
    public ConfigTask(String name) {
        super(name);
    }

    public abstract void onRegistered();

    public abstract void onUpdated();

    @Override
    public void onUpdate() {
        onUpdated();
    }

    @Override
    public void onReset() {
    }
}
