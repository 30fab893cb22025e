/*
 * Reports whether the app runs as an instant app and caches the answer together with the
 * application context it was computed for.
 */
package app.compat;

import android.content.Context;

import h6.BuildVersion;

public abstract class InstantAppChecker {
	public static Boolean result;
	public static Context appContext;

	/**
	 * Synchronized because the static result and appContext fields form one shared cache read and
	 * written together.
	 */
	public static synchronized boolean isInstantApp2(Context context) {
		Context applicationContext = context.getApplicationContext();
		// A cached answer is reused only when the same application context is passed; any other
		// context recomputes and replaces the cache.
		if((InstantAppChecker.appContext != null) && (InstantAppChecker.result != null) && (InstantAppChecker.appContext == applicationContext)) return InstantAppChecker.result;

		InstantAppChecker.result = null;

		// On Android O and later the package manager answers directly; older versions treat the
		// app as instant only when the instant-apps runtime class can be loaded.
		if(BuildVersion.isAtLeastO()) {
			InstantAppChecker.result = applicationContext.getPackageManager().isInstantApp();
		}else {
			try {
				context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
				InstantAppChecker.result = Boolean.TRUE;
			}catch(ClassNotFoundException e) {
				InstantAppChecker.result = Boolean.FALSE;
			}
		}

		InstantAppChecker.appContext = applicationContext;
		return InstantAppChecker.result;
	}
}
