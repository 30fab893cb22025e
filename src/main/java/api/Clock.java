package api;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The library's time and file system.
 */
public class Clock {
    public long now() {
        return System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return now();
    }

    public long getCurrentTime() {
        return now();
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public long elapsedRealtimeMillis() {
        return elapsedRealtime();
    }

    public long getElapsedTime() {
        return elapsedRealtime();
    }

    // Makes sure the app's files dir, where the stores are kept, exists.
    public void prepare() {
        Context context = ApiConfig.getContext();
        context.getFilesDir().mkdirs();
    }

    // Copies the files of an asset folder into destDir; false when any of them failed.
    public boolean copyAssets(String assetDir, String destDir) {
        AssetManager assets = ApiConfig.getContext().getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null || names.length == 0) {
                return false;
            }
            new File(destDir).mkdirs();
            byte[] buffer = new byte[8192];
            for (String name : names) {
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            log.GnssLog.error("system", e);
            return false;
        }
    }
}
