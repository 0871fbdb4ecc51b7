/*
 * Returns "" for null and any other string unchanged.
 */
package k6;

public class Strings {
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
