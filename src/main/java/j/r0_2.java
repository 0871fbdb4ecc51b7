package j;

public @interface r0_2 {
}
