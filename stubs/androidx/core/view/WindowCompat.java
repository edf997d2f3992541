// Stand-in for androidx.core's WindowCompat (not served here): wraps the window's own WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public class WindowCompat {
	public static WindowInsetsControllerCompat getInsetsController(Window window, View view) {
		return new WindowInsetsControllerCompat(window, view);
	}
}
