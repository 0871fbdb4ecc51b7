package k6;

public class o3_2 {
    public static String c(String value) {
        return value == null ? "" : value;
    }
}
