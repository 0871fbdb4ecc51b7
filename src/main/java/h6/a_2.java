package h6;

public class a_2 {
}
