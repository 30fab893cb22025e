package utils;

/**
 * Properties of the running process.
 */
public class PropertyUtils {
    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }
}
