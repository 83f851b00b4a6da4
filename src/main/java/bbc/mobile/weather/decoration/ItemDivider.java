package bbc.mobile.weather.decoration;

import android.graphics.drawable.Drawable;

/**
 * Holds a divider drawable and four pixel offsets that are fixed at construction.
 */
public class ItemDivider {
    private int mId;
    private Drawable mDivider;
    private int[] mDividerOffsets;

    /**
     * A represent of the drawable to draw between items in a recycler view.
     * @param id The ID of the divider.
     * @param divider The divider drawable.
     * @param leftOffset The gap between the left edge of the view and the divider.
     * @param topOffset The gap between the top edge of the view and the divider.
     * @param rightOffset The gap between the right edge of the view and the divider.
     * @param bottomOffset The gap between the bottom edge of the view and the divider.
     */
    public ItemDivider(int id, Drawable divider, int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        mId = id;
        mDivider = divider;
        // The offsets are stored in left, top, right, bottom order. The getters below read indices
        // 0 to 3 and depend on that order.
        mDividerOffsets = new int[] { leftOffset, topOffset, rightOffset, bottomOffset };
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public int getLeftOffset() {
        return mDividerOffsets[0];
    }

    public int getTopOffset() {
        return mDividerOffsets[1];
    }

    public int getRightOffset() {
        return mDividerOffsets[2];
    }

    public int getBottomOffset() {
        return mDividerOffsets[3];
    }

    /**
     * The ID is stored as given and is not interpreted here.
     */
    public int getId() {
        return mId;
    }
}
