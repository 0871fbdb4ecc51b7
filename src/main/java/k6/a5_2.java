package k6;

public class a5_2 {
}
