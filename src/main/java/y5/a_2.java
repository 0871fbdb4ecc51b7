package y5;

public interface a_2 {
    byte[] encrypt(byte[] data);
}
