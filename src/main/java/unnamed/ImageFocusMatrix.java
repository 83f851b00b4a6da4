/*
 * Shows a chosen part of an ImageView's drawable by cropping it through the view's image matrix.
 * setFocus turns a FocusPoint into fractions focusX and focusY between 0 and 1 and then calls
 * updateMatrix. updateMatrix scales the drawable to cover the padded area and shifts the crop
 * window by those fractions. The view is held weakly, so both methods return quietly once it is
 * gone.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageFocusMatrix {
    public final WeakReference viewRef;
    public float focusX;
    public float focusY;
    /**
     * Set from outside and compared with -1 and -2, the layout values for match-parent and
     * wrap-content; the default 0 matches neither.
     */
    public int widthParam;
    public int heightParam;

    public ImageFocusMatrix(ImageView imageView) {
        viewRef = new WeakReference(imageView);

        focusX = 0.5f;
        focusY = 0.5f;

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public final void updateMatrix() {
        ImageView imageView = (ImageView)viewRef.get();
        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }

        // Returns when the scale type was changed away from MATRIX after construction or setFocus,
        // so another scale type is never overridden.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            return;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        int paddingWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int paddingHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        // Width match-parent with wrap-content height forces fitting the width, and the reverse
        // forces fitting the height.
        boolean widthMatchAndHeightWrap = widthParam == -1 && heightParam == -2;
        boolean widthWrapAndHeightMatch = heightParam == -1 && widthParam == -2;

        float scale;

        // Otherwise the width is fitted when the drawable's width-to-height ratio is at most the
        // area's, and the height when it is larger, so the scaled image covers the whole area and
        // overflows on one axis.
        if (widthMatchAndHeightWrap || (!widthWrapAndHeightMatch && intrinsicWidth * paddingHeight <= intrinsicHeight * paddingWidth)) {
            scale = paddingWidth / (float) intrinsicWidth;
        } else {
            scale = paddingHeight / (float) intrinsicHeight;
        }

        float originalWidth = paddingWidth / scale;
        float originalHeight = paddingHeight / scale;

        // Example: a 200x100 drawable in a 100x100 area fails the test above, so scale is 100/100
        // = 1 and the window is 100x100; left = (200 - 100) * focusX is 50 at the default centre,
        // and top is 0.
        float left = (intrinsicWidth - originalWidth) * focusX;
        float top = (intrinsicHeight - originalHeight) * focusY;

        // Source rect
        RectF source = new RectF(left, top, originalWidth + left, originalHeight + top);

        // Destination rect
        RectF destination = new RectF(0f, 0f, paddingWidth, paddingHeight);

        Matrix matrix = imageView.getImageMatrix();
        // FILL maps the window, measured in drawable pixels, onto the padded area, which undoes
        // the division by scale above.
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.FILL);

        imageView.setImageMatrix(matrix);
    }

    public final void setFocus(FocusPoint focusPoint) {
        ImageView imageView = (ImageView)viewRef.get();
        if (imageView == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        FocusAxis focusAxis;
        FocusAlignment focusAlignment;
        // A null point, or a null axis or alignment, means centre on that axis.
        if (focusPoint == null) {
            focusAxis = null;
        }
        else {
            focusAxis = focusPoint.axis;
        }

        float newFocusX;
        if (focusAxis == null) {
            newFocusX = 0.5f;
        }
        else {
            switch (focusAxis) {
                case LEFT:
                    newFocusX = 0.0f;
                    break;
                case CENTER:
                    newFocusX = 0.5f;
                    break;
                case RIGHT:
                    newFocusX = 1.0f;
                    break;
                default:
                    // An unexpected constant calls FatalError.fail and returns; focusX is assigned
                    // before the vertical switch, so a failure there keeps the new focusX and the
                    // old focusY, and the matrix is not updated.
                    FatalError.fail();
                    return;
            }
        }
        focusX = newFocusX;

        if (focusPoint == null) {
            focusAlignment = null;
        }
        else {
            focusAlignment = focusPoint.alignment;
        }

        float newFocusY;
        if (focusAlignment == null) {
            newFocusY = 0.5f;
        }
        else {
            switch (focusAlignment) {
                case TOP:
                    newFocusY = 0.0f;
                    break;
                case MIDDLE:
                    newFocusY = 0.5f;
                    break;
                case BOTTOM:
                    newFocusY = 1.0f;
                    break;
                default:
                    FatalError.fail();
                    return;
            }
        }
        focusY = newFocusY;

        updateMatrix();
    }
}
