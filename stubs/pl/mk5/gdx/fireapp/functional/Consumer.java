// Stand-in for gdx-fireapp's functional.Consumer (not served here).
package pl.mk5.gdx.fireapp.functional;

public interface Consumer<T> {
	void accept(T t);
}
