// Stand-in for androidx.core's WindowInsetsControllerCompat (not served here): hands on to Window.getInsetsController().
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class WindowInsetsControllerCompat {
	public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

	private final Window window;

	/**
	 * The view argument is ignored in this stub, unlike androidx, which passes it on to its
	 * keyboard handling.
	 */
	public WindowInsetsControllerCompat(Window window, View view) {
		this.window = window;
	}

	public void hide(int types) {
		WindowInsetsController controller = window.getInsetsController();
		if (controller != null) controller.hide(types);
	}

	public void show(int types) {
		WindowInsetsController controller = window.getInsetsController();
		if (controller != null) controller.show(types);
	}

	public void setSystemBarsBehavior(int behavior) {
		WindowInsetsController controller = window.getInsetsController();
		if (controller != null) controller.setSystemBarsBehavior(behavior);
	}
}
