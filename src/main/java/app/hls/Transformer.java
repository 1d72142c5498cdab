/*
 * A single-method function mapping a value to a new value of the same type.
 */
package app.hls;

@FunctionalInterface
public interface Transformer<T> {
    T apply(T src);
}
