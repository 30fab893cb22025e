/*
 * Runs under Robolectric. install registers fake packages with the shadow package manager. The
 * test then checks three things: the instant-app check and its per-context cache, PackageHelper's
 * lookups and their errors, and the full-tracking flag of a measurement request builder.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scan.GnssMeasurementFactory;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    static void install(Application app, String pkg, String label, int privateFlags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // privateFlags is how the instant-app bit reaches ApplicationInfo.
        info.applicationInfo.privateFlags = privateFlags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void compatHelpersAnswerFromTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installing the app's own package with the instant flag makes the first check answer
        // true.
        install(app, app.getPackageName(), "me", ApplicationInfo.PRIVATE_FLAG_INSTANT);
        assertTrue(InstantAppChecker.isInstantApp2(app));
        // No longer instant: the same application context keeps the cached answer, another recomputes.
        install(app, app.getPackageName(), "me", 0);
        assertTrue(InstantAppChecker.isInstantApp2(app));
        // This wrapper's getApplicationContext returns the wrapper itself, so the check sees a
        // different application context and reads the package, which is no longer instant.
        Context other = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        assertFalse(InstantAppChecker.isInstantApp2(other));

        install(app, "com.example.maps", "Maps", 0);
        PackageHelper helper = new PackageHelper(app);
        // The label comes from the nonLocalizedLabel set in install.
        assertEquals("Maps", helper.getAppLabel("com.example.maps").toString());
        assertEquals("com.example.maps", helper.getAppInfo("com.example.maps", 0).packageName);
        assertEquals("2.1", helper.getPackageInfo2("com.example.maps", 0).versionName);
        // An unknown package raises NameNotFoundException instead of yielding null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getAppLabel("com.example.none"));
        assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getPackageInfo2("com.example.none", 0));

        // A builder set to full tracking builds a request that reports it.
        assertTrue(GnssMeasurementFactory.newMeasurementRequestBuilder().setFullTracking(true).build().isFullTracking());
    }
}
