package j;

public @interface p0_2 {
}
