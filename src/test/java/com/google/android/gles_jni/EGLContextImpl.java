// Test-only stand-in for Android's com.google.android.gles_jni.EGLContextImpl (its GL needs natives Robolectric lacks):
// EGL10.EGL_NO_CONTEXT is built from it; it holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
