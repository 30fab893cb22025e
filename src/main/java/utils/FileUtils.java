/*
 * Gives the app's files directory and extracts zip archives entry by entry, logging the error and
 * returning false when anything throws.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import api.ApiConfig;
import log.GnssLog;

public class FileUtils {
    // The library's working directory: the app's files dir.
    public static String getWorkDir() {
        return ApiConfig.getContext().getFilesDir().getAbsolutePath();
    }

    // Unpacks a zip archive into destDir; existing files are kept unless overwrite. False on failure.
    public static boolean unzip(String zipPath, String destDir, boolean overwrite) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // One 8 KB buffer is reused for every entry's copy.
            byte[] buffer = new byte[8192];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(destDir, e.getName());
                // Directory entries only create folders. File entries first create their parent
                // folders, because an archive can list a file before its directory entry.
                if (e.isDirectory()) {
                    f.mkdirs();
                } else if (overwrite || !f.exists()) {
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        // read stops at the end of the current entry, not the archive; the next
                        // getNextEntry passes over the data of a file that was skipped.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            GnssLog.error(e);
            return false;
        }
    }
}
