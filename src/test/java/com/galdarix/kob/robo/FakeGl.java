package com.galdarix.kob.robo;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL that draws nothing, for running Main's create() and render() under Robolectric (which has no
 * GL): shaders compile and link, generated names are 1, every other call returns 0, false or null.
 */
public final class FakeGl {
	private FakeGl() {
	}

	public static Object create() {
		return Proxy.newProxyInstance(FakeGl.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class}, (proxy, method, args) -> {
			String name = method.getName();
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
				((IntBuffer) args[2]).put(0, 1);
			Class<?> type = method.getReturnType();
			if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
			if (type == boolean.class) return false;
			if (type == String.class) return "";
			return null;
		});
	}
}
