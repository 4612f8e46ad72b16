// Stand-in for the Vitamio player library, which has no served package: its native decoders are
// not rebuilt, so there is nothing to check.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
