// Stand-in for androidx.core's WindowInsetsCompat (not served here): its Type hands on to android.view.WindowInsets.Type.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
	public static final class Type {
		public static int systemBars() {
			return WindowInsets.Type.systemBars();
		}

		public static int navigationBars() {
			return WindowInsets.Type.navigationBars();
		}
	}
}
