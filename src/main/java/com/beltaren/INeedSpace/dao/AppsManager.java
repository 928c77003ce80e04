package com.beltaren.INeedSpace.dao;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Static helpers over PackageManager.
 */
public class AppsManager {

	/**
	 * List of the installed applications
	 * @param pm {@link PackageManager} provided typically on getSystemService
	 * @return the list of installed applications
	 */
	public static List<ApplicationInfo> getInstalledApps(PackageManager pm) {
		// GET_META_DATA also fills each ApplicationInfo's metaData bundle.
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
	    return packages;
	}
	/**
	 * Returns the icon Image for an installed package.
	 * 
	 * @param pm {@link PackageManager} provided typically on getSystemService
	 * @param packageName the package of the application
	 * @return the application icon
	 * @throws PackageManager.NameNotFoundException when the package is not installed
	 */
	public static Drawable getApplicationIcon(PackageManager pm, String packageName)
			throws PackageManager.NameNotFoundException {
	    // Nothing is cached here; IconINeedSpace keeps the result it gets.
	    return pm.getApplicationIcon(packageName);
	}
}
