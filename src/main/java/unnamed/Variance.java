/*
 * Four variance kinds, each exposing a fixed integer code from 0 to 3 through getCode.
 */
package unnamed;

public enum Variance implements HasCode {
    IN(0),
    OUT(1),
    INV(2),
    STAR(3);

    public final int code;

    Variance(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return this.code;
    }
}
