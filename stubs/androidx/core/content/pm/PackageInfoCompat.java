// Stand-in for androidx.core's PackageInfoCompat (not served here): hands on to PackageInfo.getLongVersionCode.
package androidx.core.content.pm;

import android.content.pm.PackageInfo;

public class PackageInfoCompat {
	public static long getLongVersionCode(PackageInfo info) {
		return info.getLongVersionCode();
	}
}
