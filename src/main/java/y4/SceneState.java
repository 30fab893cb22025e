package y4;

/**
 * The scene the app is in, as the app sets it: its id, whether the alternate mode is on, and
 * whether extra reports are wanted.
 */
public class SceneState {
    public static volatile int sceneId;
    public static volatile boolean alternateMode;
    public static volatile boolean extraReport;

    public static int getSceneId() {
        return sceneId;
    }

    public static boolean isAlternateMode() {
        return alternateMode;
    }

    public static boolean isExtraReportEnabled() {
        return extraReport;
    }
}
