/*
 * Declares an empty class that has no fields or methods.
 */
package k6;

public class DataSource {
}
