/*
 * Cross-fades between two drawables: the first is drawn at full alpha and the second over it, with
 * alpha rising from 0 to 255 across the duration passed to startTransition. draw works out
 * progress from the elapsed uptime and invalidates itself until the fade ends, which keeps the
 * frames coming.
 */
package bbc.mobile.weather.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FixedTransitionDrawable extends Drawable {

	private int mDuration;
	private Drawable[] layers;
	private long mStartTimeMillis;

	public FixedTransitionDrawable(Drawable from, Drawable to) {
		layers = new Drawable[] { from, to };
	}

	public void startTransition(final int durationMillis) {
		mDuration = durationMillis;
		mStartTimeMillis = SystemClock.uptimeMillis();
		invalidateSelf();
	}

	public void resetTransition() {
		// Zero still counts as a start time, so the next draw sees a long elapsed time and shows
		// only the second layer.
		mStartTimeMillis = 0;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		boolean done = true;
		float normalized = 0;

		if (mStartTimeMillis >= 0) {
			// Example: a 400 ms duration with 100 ms elapsed gives 0.25, so the second layer gets
			// alpha 63. A value of exactly 1.0 is not yet done, so one more frame is requested.
			float normalized_orig = (float) (SystemClock.uptimeMillis() - mStartTimeMillis)
					/ mDuration;
			done = normalized_orig > 1.0f;
			normalized = done ? 1.0f : normalized_orig;
		}

		layers[0].setAlpha(255);
		if (normalized < 1.0f) {
			layers[0].draw(canvas);
		}

		if (normalized > 0.0f) {
			layers[1].setAlpha((int) (255f * normalized));
			layers[1].draw(canvas);
		}

		if (!done) {
			invalidateSelf();
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		layers[0].setBounds(bounds);
		layers[1].setBounds(bounds);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// The check skips forwarding while layers is not yet assigned.
		if (layers != null && layers.length == 2) {
			layers[0].setBounds(left, top, right, bottom);
			layers[1].setBounds(left, top, right, bottom);
		}
	}

}
