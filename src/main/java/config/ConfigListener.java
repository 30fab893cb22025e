package config;

/**
 * Hears about one named config of the store.
 */
public abstract class ConfigListener {
    public final String name;

    public ConfigListener(String name) {
        this.name = name;
    }

    public abstract void onUpdate();

    public abstract void onReset();
}
