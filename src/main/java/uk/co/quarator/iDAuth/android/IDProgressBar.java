/*
 * Draws a thin horizontal progress bar: a white background, with a blue fill whose width is the
 * progress as a percentage. setProgress can be called from any thread because it redraws through
 * postInvalidate. setIndeterminate(true) starts a UIUpdater background thread that raises the
 * progress by 1 about every 100 ms, wrapping past 100 back to 0. setIndeterminate(false) stops
 * that thread. The thread reads and writes mProgress through getProgress and setProgress.
 */
package uk.co.quarator.iDAuth.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

class IDProgressBar extends View {
    private Paint mBarPaint;
    private Paint mBackgroundPaint;
    private int mProgress;
    private boolean indeterminate;
    private UIUpdater mUiUpdater;

    public IDProgressBar(Context context) {
        super(context);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IDProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Converts 12 dp to pixels, so a density of 2.0 gives 24 px.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12,
                getResources().getDisplayMetrics()
        );
        return px;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize uses the spec size for EXACTLY, the smaller of spec and minimum for AT_MOST,
        // and the minimum for UNSPECIFIED.
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = resolveSize(minw, widthMeasureSpec);

        int minh = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();
        int h = resolveSize(minh, heightMeasureSpec);

        // Replaces the size chosen by super.onMeasure with the padded minimums worked out above.
        setMeasuredDimension(w, h);
    }

    private void setup() {
        // for onDraw events
        setWillNotDraw(false);

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(Color.parseColor("#1498ff"));
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        // The fill width is width × progress / 100, so progress 25 on a 400 px bar fills 100 px.
        canvas.drawRect(0, 0, getWidth() * (mProgress / 100f), getHeight(), mBarPaint);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate schedules the redraw on the UI thread, so this method can run on the
        // updater thread.
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;

        if (indeterminate) {
            // Any running updater is told to stop before its replacement starts, so repeated true
            // calls leave only one thread stepping the progress.
            if (mUiUpdater != null) {
                mUiUpdater.stopGracefully();
            }
            mUiUpdater = new UIUpdater(this);
            mUiUpdater.start();

            setVisibility(VISIBLE);
        }
        else {
            if (mUiUpdater != null) {
                mUiUpdater.stopGracefully();
                mUiUpdater = null;
            }

            // Leaving indeterminate mode hides the bar until progress or a later call shows it
            // again.
            setVisibility(GONE);
        }
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Each instance wraps one thread, which the owner starts with start and ends with
     * stopGracefully.
     */
    public static class UIUpdater {
        private final Object mLock = new Object();
        /**
         * Checked at the top of each loop pass, so after stopGracefully the thread finishes its
         * current wait and then exits.
         */
        private Boolean mAlive = true;
        private Thread mUiUpdater;

        public UIUpdater(final IDProgressBar idProgressBar) {
            mUiUpdater = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mAlive) {
                        int progress = idProgressBar.getProgress();
                        // 57 becomes 58, and 100 becomes 101, which wraps to 0.
                        progress++;

                        if (progress > 100) {
                            progress = 0;
                        }

                        // The loop runs off the UI thread, so the visibility change is posted to
                        // the view.
                        if (progress < 100 && idProgressBar.getVisibility() == GONE) {
                            idProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    idProgressBar.setVisibility(VISIBLE);
                                }
                            });
                        }

                        idProgressBar.setProgress(progress);

                        try {
                            synchronized (mLock) {
                                // mLock is never notified, so this is a timed pause of about 100
                                // ms, giving roughly ten steps per second and a full sweep in
                                // about ten seconds.
                                mLock.wait(100);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and the loop goes on while mAlive
                            // holds.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        public void start() {
            // A Thread can be started only once, so a second start call on the same instance
            // throws IllegalThreadStateException.
            mUiUpdater.start();
        }

        public void stopGracefully() {
            mAlive = false;
        }
    }
}
