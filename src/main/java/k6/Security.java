package k6;

public class Security {
}
