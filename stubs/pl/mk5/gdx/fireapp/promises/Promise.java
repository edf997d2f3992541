// Stand-in for gdx-fireapp's Promise (not served here): settled when made; then/fail run their callback at once, on the caller's thread, and chain.
package pl.mk5.gdx.fireapp.promises;

import pl.mk5.gdx.fireapp.functional.BiConsumer;
import pl.mk5.gdx.fireapp.functional.Consumer;

public class Promise<T> {
	private final boolean ok;
	private final T value;
	private final String reason;
	private final Throwable cause;

	private Promise(boolean ok, T value, String reason, Throwable cause) {
		this.ok = ok;
		this.value = value;
		this.reason = reason;
		this.cause = cause;
	}

	public static <T> Promise<T> resolved(T value) {
		return new Promise<>(true, value, null, null);
	}

	public static <T> Promise<T> rejected(String reason, Throwable cause) {
		return new Promise<>(false, null, reason, cause);
	}

	public Promise<T> then(Consumer<T> consumer) {
		if (ok) consumer.accept(value);
		return this;
	}

	public Promise<T> fail(BiConsumer<String, Throwable> consumer) {
		if (!ok) consumer.accept(reason, cause);
		return this;
	}
}
