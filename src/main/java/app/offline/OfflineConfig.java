/*
 * Static tunables read by the offline engine: time windows in milliseconds, neighbour-tier query
 * scores, and store limits.
 */
package app.offline;

public abstract class OfflineConfig {

    public static boolean enabled = true;

    public static int refreshIntervalMs = 10 * 60 * 1000;

    public static int sampleIntervalMs = 60 * 1000;
    public static int topTierScore = 80;
    public static int midTierScore = 60;
    public static int lowTierScore = 40;

    public static long maxAgeMs = 3024000;

    public static int maxRecords = 100000;
}
