// Stand-in for gdx-fireapp's GdxFIRApp (not served here): configure() only records that it was called.
package pl.mk5.gdx.fireapp;

public class GdxFIRApp {
	private static GdxFIRApp instance;

	public volatile boolean configured;

	public static synchronized GdxFIRApp inst() {
		if (instance == null) instance = new GdxFIRApp();
		return instance;
	}

	public void configure() {
		configured = true;
	}
}
