// Test-only stand-in for javax.microedition.khronos.egl.EGLContext (Android's EGL entry point, whose natives Robolectric lacks):
// it comes first on the test class path, so AndroidGraphics' OpenGL ES 2.0 check finds one config and the GL thread finds no display.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
					case "eglChooseConfig":
						((int[]) args[4])[0] = 1;
						return true;
					case "eglGetDisplay":
						return new EGLDisplay() {
						};
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "fake EGL10";
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				if (type == int.class) return 0;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
