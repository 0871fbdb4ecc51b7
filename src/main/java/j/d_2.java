package j;

public @interface d_2 {
}
