/*
 * Holds the settings a config session collects, as two mutable groups and a debug flag, and turns
 * them into the JSON object that ConfigClient.buildPayload extends.
 */
package client;

import org.json.JSONException;
import org.json.JSONObject;

/** What a config session collects: the scene part, the options part and the debug flag. */
public class ConfigParams {

    public static class Scene {
        public boolean enabled;
        /**
         * Sent as "0" until a scene is set.
         */
        public String locScene = "0";

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setLocScene(String locScene) {
            this.locScene = locScene;
        }
    }

    public static class Options {
        public boolean enabled;
        public boolean forced;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setForced(boolean forced) {
            this.forced = forced;
        }
    }

    /**
     * The groups are final, so callers change them through scene() and options() instead of
     * replacing them.
     */
    public final Scene scene = new Scene();
    public final Options options = new Options();
    public boolean debug;

    public Scene scene() {
        return scene;
    }

    public Options options() {
        return options;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Builds a fresh object on each call; with nothing set it gives
     * {"scene":{"enable":false,"loc_scene":"0"},"options":{"enable":false,"forced":false},"debug":false}.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("scene", new JSONObject().put("enable", scene.enabled).put("loc_scene", scene.locScene))
                .put("options", new JSONObject().put("enable", options.enabled).put("forced", options.forced))
                .put("debug", debug);
    }
}
