/*
 * Two enum constants, each carrying an int code equal to its ordinal.
 */
package app.tracker;

public enum ValueType {
    L0(0),
    L1(1);

    public final int code;

    private ValueType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
