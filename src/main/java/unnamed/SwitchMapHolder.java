/*
 * Builds a table, sized to MappedEnum's value count, that turns positions 0 through 12 into switch
 * labels 1 through 13, so a switch can branch on the looked-up label. The table is filled once
 * when the class initializes and is exposed as a public static array.
 */
package unnamed;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$MappedEnum;

    // Maps enum ordinals to the case labels used by switch statements.
    static {
        int[] iArr = new int[MappedEnum.values().length];
        try {
            // Each store sits in its own try that catches NoSuchFieldError, so one failure does
            // not stop the remaining entries.
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[10] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[12] = 13;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$MappedEnum = iArr;
    }
}
