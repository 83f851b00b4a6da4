/*
 * Holds a pair of ints whose meaning depends on kind. Kind 0 is a position and length that
 * toString prints; kind 1 is a range built from two nullable Integers; kind 2 reads two
 * dimension-pixel attributes from XML. The class also maps end to an input type code and can
 * record a view holder's left and top.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class PositionRange {

    public final int kind;

    public int start;

    public int end;

    public static final PositionRange ZERO = new PositionRange(0, 0, 0);

    /**
     * The second argument is stored in end, which toString reports as the length.
     */
    public PositionRange(int start, int length, int kind) {
        this.kind = kind;
        this.start = start;
        this.end = length;
    }

    public PositionRange(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Only kind 0 has a custom format, showing start as the position and end as the length;
        // other kinds use Object's default.
        switch (this.kind) {
            case 0:
                StringBuilder stringBuilder = new StringBuilder(PositionRange.class.getSimpleName());
                StringBuilder stringBuilder3 = stringBuilder.append("[position = ");
                return StringBuilders.finish(stringBuilder3.append(this.start).append(", length = "), this.end, "]");
            default:
                return super.toString();
        }
    }

    public PositionRange(Context context, AttributeSet attrs) {
        this.kind = 2;
        // With no attribute set, start and end both stay 0.
        if (attrs != null) {
            // Index 1 of the styled array goes to start and index 0 to end; recycle returns the
            // array once both are read.
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.rangeAttrs, 0, 0);
            this.start = typedArray.getDimensionPixelSize(1, 0);
            this.end = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
    }

    public int toInputType() {
        int inputType;
        // Only the listed values of end have a code and any other value gives 0; for example, end
        // 29 yields 12.
        switch (this.end) {
            case 2:
                inputType = 10;
                break;
            case 5:
                inputType = 11;
                break;
            case 29:
                inputType = 12;
                break;
            case 42:
                inputType = 16;
                break;
            case 22:
                inputType = 1073741824;
                break;
            case 23:
                inputType = 15;
                break;
            default:
                inputType = 0;
                break;
        }
        return inputType;
    }

    public PositionRange(Integer x, Integer y) {
        this.kind = 1;
        int xInt = x != null ? x.intValue() : 0;
        // Example: (null, null) gives start 0 and end Integer.MAX_VALUE, so a missing upper value
        // places no cap.
        int yInt = y != null ? y.intValue() : Integer.MAX_VALUE;
        this.start = xInt;
        this.end = yInt;
    }

    public void captureBounds(ItemHolder viewHolder) {
        View itemView = viewHolder.itemView;
        // start takes the item view's left edge and end its top edge, not a length.
        this.start = itemView.getLeft();
        this.end = itemView.getTop();
        itemView.getRight();
        itemView.getBottom();
    }
}
