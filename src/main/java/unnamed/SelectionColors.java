/*
 * Holds a selection handle color and a selection background color as packed longs with value
 * equality. equals compares each pair through ColorMath.isSame, handle first. hashCode combines
 * the raw longs, and toString prints both through IconResource.hex.
 */
package unnamed;

public final class SelectionColors {

    public final long selectionBackgroundColor;
    public final long selectionHandleColor;

    /**
     * The constructor takes the handle color first and then the background color, which is the
     * reverse of the order the fields are declared in.
     */
    public SelectionColors(long selectionHandleColor, long selectionBackgroundColor) {
        this.selectionHandleColor = selectionHandleColor;
        this.selectionBackgroundColor = selectionBackgroundColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectionColors)) {
            return false;
        }
        SelectionColors selectionColors = (SelectionColors) other;
        int stable = IconResource.stable;
        if (!ColorMath.isSame(this.selectionHandleColor, selectionColors.selectionHandleColor)) {
            return false;
        }
        if (!ColorMath.isSame(this.selectionBackgroundColor, selectionColors.selectionBackgroundColor)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = IconResource.stable;
        ColorPacking colorPacking = ColorMath.SPACE;
        // Example: with 1 as the handle and 2 as the background, the result is 2 + 31 × 1 = 33.
        return Long.hashCode(this.selectionBackgroundColor) + (Long.hashCode(this.selectionHandleColor) * 31);
    }

    @Override
    public String toString() {
        String colorToString = IconResource.hex(this.selectionHandleColor);
        String colorToString2 = IconResource.hex(this.selectionBackgroundColor);
        StringBuilder sb = new StringBuilder();
        sb.append("SelectionColors(selectionHandleColor=");
        sb.append(colorToString);
        sb.append(", selectionBackgroundColor=");
        sb.append(colorToString2);
        sb.append(")");
        return sb.toString();
    }
}
