/*
 * Reads a per-row ItemDivider from each WarningsController holder and uses it twice.
 * getItemOffsets reserves its four offsets around the row, and onDraw paints its drawable into the
 * bottom gap. Any other holder type yields no divider, so such rows get neither space nor drawing.
 */
package bbc.mobile.weather.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bbc.mobile.weather.controller.WarningsController;

/**
 * Spaces the warning rows by the {@link ItemDivider} that the warnings adapter gives each row and
 * draws that divider's drawable in the space below the row. Rows without a divider (the key) are
 * left as they are.
 */
public class WarningsItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ItemDivider divider = getItemDivider(parent, view);
        if (divider != null) {
            // Without a divider, outRect is left as RecyclerView passed it, which is empty.
            outRect.set(divider.getLeftOffset(), divider.getTopOffset(), divider.getRightOffset(),
                    divider.getBottomOffset());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ItemDivider divider = getItemDivider(parent, child);
            // Nothing is drawn without a drawable, or when no bottom space was reserved for it.
            if (divider == null || divider.getDivider() == null || divider.getBottomOffset() == 0) {
                continue;
            }
            Drawable drawable = divider.getDivider();
            int top = child.getBottom();
            // The drawable spans from the parent's left padding plus the left offset to the width
            // minus the right padding and right offset. For example, width 1080, no padding and
            // offsets of 16 give 16 to 1064, running from the row's bottom down bottomOffset
            // pixels.
            drawable.setBounds(parent.getPaddingLeft() + divider.getLeftOffset(), top,
                    parent.getWidth() - parent.getPaddingRight() - divider.getRightOffset(),
                    top + divider.getBottomOffset());
            drawable.draw(canvas);
        }
    }

    private ItemDivider getItemDivider(RecyclerView parent, View view) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        return holder instanceof WarningsController ? ((WarningsController) holder).getItemDivider() : null;
    }
}
