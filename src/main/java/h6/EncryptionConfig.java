/*
 * Declares an empty class that has no fields or methods.
 */
package h6;

public class EncryptionConfig {
}
