/*
 * Shows the about screen with the app version and a hidden second page. Seven quick taps on the
 * version text, or a tap on the easter-egg view, run a two-stage 3D flip of a ViewFlipper with two
 * children. FlipAnimation turns the flipper edge-on while shrinking it, the child is swapped at
 * that point, and a second FlipAnimation turns it back while growing it. The second child's
 * background is a WeatherBackgroundDrawable that picks a pair of sky images from elapsed uptime,
 * cross-fades between them, and redraws itself every frame while shown.
 */
package bbc.mobile.weather;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bbc.mobile.weather.utils.Helper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity {
	
	/**
	 * Milliseconds each pair of sky images takes to cross-fade, which is also the length of one
	 * step through assets.
	 */
	private static final int EGG_BACKGROUND_CYCLE_INTERVAL = 5000;
	/**
	 * Milliseconds for each half of the flip, so a full flip takes twice this.
	 */
	private static final int EGG_FLIP_DURATION = 600;
	
	ViewFlipper viewFlipper;
	WeatherBackgroundDrawable weatherBackgroundDrawable;
	/**
	 * Counts taps on the version text. It goes back to zero through clearClicks one second after
	 * the last tap, or on reaching seven.
	 */
	int numClicks;
	private final Runnable clearClicks = new Runnable() {		
		@Override
		public void run() {
			numClicks = 0;
		}
	};
	/**
	 * Sky images are cycled in this order, and after the last entry the cross-fade wraps to the
	 * first.
	 */
	private int[] assets = new int[] {R.drawable.sky_1, R.drawable.sky_2, R.drawable.sky_3b,
			R.drawable.sky_5, R.drawable.sky_8, R.drawable.sky_9, R.drawable.sky_11, R.drawable.sky_11b, R.drawable.sky_5b,
			R.drawable.sky_13};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_legacy);
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		weatherBackgroundDrawable = new WeatherBackgroundDrawable();
		// Child 1 is the hidden page and child 0 is the page the screen opens on.
		viewFlipper.getChildAt(1).setBackgroundDrawable(weatherBackgroundDrawable);
		
		// Add Up button to ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(null);
		
    	TextView app_version = ((TextView)findViewById(R.id.app_version));
    	app_version.setText(getString(R.string.AboutVersion, Helper.getVersionName(true)));

    	app_version.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Taps are only counted while the main activity and its handler exist, because the
    			// reset timer is posted to that handler.
    			MainActivity mainActivity = App.mMainActivity;
    			if (mainActivity != null) {
    				Handler handler = mainActivity.mHandler; 
    				if (handler != null) {
    					// Cancelling the pending reset before counting keeps the run going as long
    					// as each tap comes within one second of the one before.
    					handler.removeCallbacks(clearClicks);
    					numClicks++;
    					if (numClicks == 7) {
    						numClicks = 0;
    						flipEgg();
    						Helper.recordAnalyticsEvent("menu_option", "about_ee");
    					} else {
    						handler.postDelayed(clearClicks, 1000);
    					}
    				}
    			}
    		}
    	});
    	
    	findViewById(R.id.easterEgg).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			flipEgg();
    		}
    	});
	}
	
	private void flipEgg() {
		// Start animation of easter egg
		final int currentChild = viewFlipper.getDisplayedChild();
		// On the way to the hidden page, the images are loaded for a time EGG_FLIP_DURATION ahead,
		// when the first half ends and the page appears, so the first draw after the swap need not
		// load them.
		if (currentChild == 0) {
			// Preload first background image
			weatherBackgroundDrawable.loadDrawables(EGG_FLIP_DURATION);
		}
		// Performs the first half of the animation
		FlipAnimation a = new FlipAnimation(0, 90, viewFlipper.getWidth()/2, viewFlipper.getHeight()/2, false);
        // The first half accelerates into the edge-on position and the second half decelerates out
        // of it, so the two halves read as one turn.
        a.setInterpolator(new AccelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener(){
    		public void onAnimationEnd(Animation animation) {
    			// At 90 degrees the view is edge-on and cannot be seen, so the swap is hidden. XOR
    			// with 1 toggles between children 0 and 1.
    			viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() ^ 1);
    			// Second half of the animation, showing the newly displayed child
    			final FlipAnimation a2 = new FlipAnimation(-90, 0,
    					viewFlipper.getWidth()/2, viewFlipper.getHeight()/2, true);
                a2.setInterpolator(new DecelerateInterpolator());
                viewFlipper.startAnimation(a2);
    		}
    		public void onAnimationRepeat(Animation animation) {
    		}

    		public void onAnimationStart(Animation animation) {
    		}
        });
        viewFlipper.startAnimation(a);
	}
	
	/**
	 * A class to assist with doing the page flip animation
	 */
	private class FlipAnimation extends Animation
	{
		private Camera mCamera;

		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		/**
		 * Smallest size fraction, reached at the edge-on end of each half.
		 */
		private float scale;
		private boolean scaleIn;

		/**
		 * Creates a 3D flip animation with a scale up/down
		 * 
		 * @param fromDegrees
		 *            Start degrees of rotation around the vertical axis 
		 * @param toDegrees
		 *            End degrees of rotation around the vertical axis 
		 * @param centerX
		 *            The x-position in pixels of the center of the 3D object
		 * @param centerY
		 *            The y-position in pixels of the center of the 3D object
		 * @param in
		 *            Scale up or down?
		 */
		public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean in)
		{
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			scale = .6f;	// Define the minimum scale
			scaleIn = in;
			setDuration(EGG_FLIP_DURATION);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			// The camera is created here rather than in the constructor, because the framework
			// calls initialize before any applyTransformation.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			final float fromDegrees = mFromDegrees;
			// The angle moves linearly between the two ends, because interpolatedTime already
			// carries the interpolator's easing.
			final float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
	
			// The centre is moved to the origin before the camera rotation and back after it, so
			// the turn pivots about the view's centre rather than its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
			float scaleFactor = 1.0f;
			// When shrinking, the size runs from 1 down to scale, and when growing it runs from
			// scale up to 1. For example, halfway through a shrinking half the size is 1 - 0.4 ×
			// 0.5 = 0.8.
			if (scaleIn) {
				scaleFactor = scale + ((1 - scale) * interpolatedTime);
			} else {
				scaleFactor = 1.0f - ((1 - scale) * interpolatedTime);
			}
			matrix.preScale(scaleFactor, scaleFactor, centerX, centerY);
		}
	}
	
	private class WeatherBackgroundDrawable extends Drawable {
		/** First drawable to draw. */
		private Drawable dFrom;
		/** Second drawable to draw. */
		private Drawable dTo;
		/** index of asset used currently */
		private int assetIndex;
		/** base time of first ever animation instance */
		private long baseTimeMillis;
		
		WeatherBackgroundDrawable() {
			assetIndex = -1;
			baseTimeMillis = SystemClock.uptimeMillis();
		}

		@Override
		public void draw(Canvas canvas) {
			// Passing 0 uses the present time. The returned fraction is how far the fade has gone.
			float interpolatedTime = loadDrawables(0);
			dFrom.setAlpha(255);
			// The outgoing image is drawn opaque, and the incoming one is laid over it with alpha
			// growing with the fraction. For example, a fraction of 0.5 gives alpha 127.
			if (interpolatedTime < 1.0f)
				dFrom.draw(canvas);

			if (interpolatedTime > 0.0f)
			{
				dTo.setAlpha((int)(255 * interpolatedTime));
				dTo.draw(canvas);
			}
			// Asking for another draw straight away keeps the fade running without a timer.
			invalidateSelf();
		}

		/**
		 * Keeps both child drawables the same size as this one when the host view resizes it.
		 */
		@Override
		public void setBounds(Rect bounds)
		{
			super.setBounds(bounds);
			if (dFrom != null)
				dFrom.setBounds(bounds);
			if (dTo != null)
				dTo.setBounds(bounds);
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom)
		{
			super.setBounds(left, top, right, bottom);
			if (dFrom != null)
				dFrom.setBounds(left, top, right, bottom);
			if (dTo != null)
				dTo.setBounds(left, top, right, bottom);
		}

		@Override
		public int getOpacity() {
			// Reported as opaque because the sky images fill the bounds.
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {
			// Ignore
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			// Ignore
		}

		/**
		 * Returns how far through the current cycle the time is, from 0 up to but not including 1.
		 * It reloads dFrom and dTo only when the cycle index changes, and the argument shifts the
		 * time ahead in milliseconds.
		 */
		float loadDrawables(int compensationForThisRun) {
			long timeMillis = SystemClock.uptimeMillis() + compensationForThisRun;
			long deltaTimeMillis = timeMillis - baseTimeMillis;
			
			// Example: 12,500 ms after construction gives 12,500 / 5,000 = 2, and 2 % 10 = 2. So
			// dFrom is sky_3b, dTo is sky_5, and the returned fraction is 2,500 / 5,000 = 0.5.
			int cycle = (int) (deltaTimeMillis / EGG_BACKGROUND_CYCLE_INTERVAL) % assets.length;
			if (assetIndex != cycle) {
				assetIndex = cycle;
				dFrom = getResources().getDrawable(assets[assetIndex]);
				// The modulo wraps the last image's successor back to index 0.
				dTo = getResources().getDrawable(assets[(assetIndex + 1) % assets.length]);
				// Newly loaded drawables are given this drawable's current bounds so they draw at
				// the right size.
				dFrom.setBounds(getBounds());
				dTo.setBounds(getBounds());
			}
			
			return (deltaTimeMillis % EGG_BACKGROUND_CYCLE_INTERVAL) / (float) EGG_BACKGROUND_CYCLE_INTERVAL;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	    	onBackPressed();
	        return true;
		default:
			break;
	    }

	    // Returning false lets other handlers deal with menu items not handled here.
	    return false;
	}

}
