/*
 * Supplies a value that is read at call time.
 */
package app.tracker;

public interface DynamicValueCallback<T> {
    T getValue();
}
