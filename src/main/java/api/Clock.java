/*
 * Gives the library wall-clock and elapsed time, makes the files dir and copies bundled class-path
 * folders to disk. The time getters are aliases of two sources. now reads
 * System.currentTimeMillis, which can jump when the clock is set. elapsedRealtime reads
 * SystemClock, which counts from boot, sleep included.
 */
package api;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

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
        // ApiConfig.init must have run first; before it the context is null.
        Context context = ApiConfig.getContext();
        context.getFilesDir().mkdirs();
    }

    // Copies the files of a folder that ships on the library's class path into destDir; false
    // when the folder is missing or any file failed.
    public boolean copyAssets(String assetDir, String destDir) {
        try {
            URL url = Clock.class.getClassLoader().getResource(assetDir);
            if (url == null) {
                return false;
            }
            List<String> names = new ArrayList<>();
            // Inside a jar the folder cannot be listed as a directory, so the entries are filtered
            // by name.
            if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    // Keeps direct children only: with assetDir "db", "db/a.bin" gives "a.bin",
                    // while "db/" and "db/x/b.bin" are skipped.
                    if (name.startsWith(assetDir + "/") && name.length() > assetDir.length() + 1
                            && name.indexOf('/', assetDir.length() + 1) < 0) {
                        names.add(name.substring(assetDir.length() + 1));
                    }
                }
            } else {
                // listFiles returns null when the URL is not a directory; the catch then turns
                // that into false.
                for (File file : new File(url.toURI()).listFiles()) {
                    names.add(file.getName());
                }
            }
            new File(destDir).mkdirs();
            byte[] buffer = new byte[8192];
            for (String name : names) {
                // An existing file of the same name is overwritten. A missing resource leaves in
                // null, so the copy ends in the catch and keeps the files copied so far.
                try (InputStream in = Clock.class.getClassLoader().getResourceAsStream(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // An empty folder gives false even though nothing failed.
            return !names.isEmpty();
        } catch (Exception e) {
            log.GnssLog.error("system", e);
            return false;
        }
    }
}
