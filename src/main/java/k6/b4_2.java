package k6;

public class b4_2 {
}
