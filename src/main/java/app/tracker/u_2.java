package app.tracker;

public class u_2 {
    public final boolean inMemory;

    private u_2(boolean inMemory) {
        this.inMemory = inMemory;
    }

    public static u_2 b(int mode) {
        return new u_2(mode == 1);
    }
}
