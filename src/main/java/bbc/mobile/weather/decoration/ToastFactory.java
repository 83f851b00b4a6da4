package bbc.mobile.weather.decoration;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import bbc.mobile.weather.ui.BaseActivity;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.ResourceUtil;

/**
 * ToastFactory can be used to present toast messages to the user.
 *
 */
public class ToastFactory {

    /**
     * Static state used to suppress a repeat of the toast that is currently on screen.
     */
    private static Toast mCurrentToast;
    private static String mCurrentMessage;
    private static final String TAG = ToastFactory.class.getSimpleName();

    /**
     * Get the instance of the toast factory.
     * @return The instance of the toast factory.
     */
    public static ToastFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Show the toast on the current displayed activity.
     * @param context The current activity.
     * @param toastMessageResourceId The resource ID of the string.
     */
    public synchronized void showToast(Context context, int toastMessageResourceId) {
        showToast(context, ResourceUtil.getInstance().getString(toastMessageResourceId), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Show the toast on the current displayed activity with a different duration.
     * @param context The current activity.
     * @param toastMessageResourceId The resource ID of the string.
     */
    public synchronized void showToast(Context context, int toastMessageResourceId, int duration, int location) {
        showToast(context, ResourceUtil.getInstance().getString(toastMessageResourceId), duration, location);
    }

    /**
     * Show the toast on the current displayed activity with a different duration.
     * @param context The current activity.
     * @param toastMessage The toast message string.
     */
    public synchronized void showToast(Context context, String toastMessage, int duration, int location) {
        // The toast is only logged, not shown, when no BaseActivity is visible or the same text is
        // still on screen. Different text is shown even while another toast is visible.
        if (BaseActivity.isVisible() && shouldToastBeShown(toastMessage)) {
            Toast toast = Toast.makeText(context, toastMessage, duration);
            toast.setGravity(location, 0, 0);
            toast.show();
            mCurrentToast = toast;
            mCurrentMessage = toastMessage;
        } else {
            Logger.d(TAG, "Toast suppressed: " + toastMessage);
        }
    }

    private boolean shouldToastBeShown(String newToastMessage) {
        boolean showToast = true;

        // The visibility check comes first, so a null message throws only while an earlier toast
        // is still shown.
        if (isToastBeingShown() && isToastInitialised() && newToastMessage.equals(mCurrentMessage)) {
            showToast = false;
        }

        return showToast;
    }

    private boolean isToastInitialised() {
        return (mCurrentToast != null && mCurrentMessage != null);
    }

    private boolean isToastBeingShown() {
        // If getView() returns null, the toast counts as not shown and duplicates are not
        // suppressed.
        return (mCurrentToast != null && mCurrentToast.getView() != null && mCurrentToast.getView().isShown());
    }

    private static class InstanceHolder {
        private static final ToastFactory instance = new ToastFactory();
    }
}
