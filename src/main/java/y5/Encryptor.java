/*
 * Single-method hook that maps one byte array to another.
 */
package y5;

public interface Encryptor {
    byte[] encrypt(byte[] data);
}
