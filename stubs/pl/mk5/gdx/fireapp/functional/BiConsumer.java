// Stand-in for gdx-fireapp's functional.BiConsumer (not served here).
package pl.mk5.gdx.fireapp.functional;

public interface BiConsumer<T, R> {
	void accept(T t, R r);
}
