package j;

public @interface o1_2 {
}
