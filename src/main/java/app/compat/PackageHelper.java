/*
 * Thin wrapper over the stored context's PackageManager for permission checks, application and
 * package info, and app labels. Each method fetches the package manager anew and returns its
 * answer unchanged.
 */
package app.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageHelper {

    public final Context context;


    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the PackageManager grant constant for the permission as held by the named package.
     */
    public int checkPermission2(String permission, String pkgName) {
        return context.getPackageManager().checkPermission(permission, pkgName);
    }

    public ApplicationInfo getAppInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkgName, flags);
    }

    public PackageInfo getPackageInfo2(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkgName, flags);
    }

    /**
     * Looks up application info with flags 0 and then asks for its label, so an unknown package
     * throws NameNotFoundException.
     */
    public CharSequence getAppLabel(String pkgName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkgName, 0));
    }

}
