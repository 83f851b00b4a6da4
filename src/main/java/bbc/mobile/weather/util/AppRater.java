package bbc.mobile.weather.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Class to allow people to be asked to rate the app.
 */
public class AppRater {

    /**
     * Every getter and setter in this class opens the same private preferences file by this name.
     * Renaming it resets the launch count, both timestamps and the opt-out for existing installs.
     */
    private final static String SHARED_PREFERENCES = "bbc.mobile.weather.appirater";
    private final static int SHARED_PREFERENCES_MODE = Context.MODE_PRIVATE;
    private final static String LAUNCH_COUNTER = "launch_count";
    private final static String TIMESTAMP = "date_firstlaunch";
    private final static String LATER_TIMESTAMP = "date_reminder_pressed";
    private final static String SHOW_AGAIN = "dontshow";

    /**
     * One dialog is cached across calls until dismiss() clears it. It keeps the Context it was
     * first built with, so later calls passing a different context still show that first dialog.
     */
    private static AlertDialog rateDialog;

    /**
     * Show the app review dialog if needed when the user opens the app.
     *
     * @param context the app context.
     * @param debug true to show the dialog straight away without any checks.
     */
    public static void register(Context context, boolean debug) {
        // Debug mode skips the opt-out flag and all three thresholds, and does not count the
        // launch.
        if (debug) {
            showRateDialog(context);
        } else {
            if (shouldShowAgain(context)) {
                // Launches are counted only while the flag allows the dialog. Once the user opts
                // out, the counter stops growing.
                incrementCounter(context);

                // Zero means no first-launch time is stored yet. It is written once, on the first
                // counted launch, and kept after that.
                if (getTimestamp(context) == 0L) {
                    setTimestamp(context);
                }

                // All three checks must pass. On the very first counted launch the first-launch
                // time has just been set, so the day count is 0. The dialog can appear then only
                // if APP_RATER_DAYS_UNTIL_PROMPT is 0 or less.
                if (enoughLaunchesUntilPrompt(context) &&
                        enoughDaysUntilPrompt(context) &&
                        enoughDaysToRemindAgain(context)) {
                    showRateDialog(context);
                }
            }
        }
    }

    /**
     * Simple dialog with options to rate now, not now, and later.
     *
     * @param context the app context.
     */
    public static void showRateDialog(Context context) {
        // The dialog is built lazily and reused, so repeated calls in a session show the same
        // instance instead of creating new ones.
        if (rateDialog == null) {
            rateDialog = createAlertDialog(context);
        }
        rateDialog.show();
    }

    /**
     * Build the rate dialog.
     *
     * @param context the context the dialog is shown in.
     * @return the rate dialog.
     */
    public static AlertDialog createAlertDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.app_rater_title)
                .setMessage(R.string.app_rater_message)
                .setNeutralButton(R.string.app_rater_neutral_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Later" keeps the flag true and records now as the reminder time.
                        // enoughDaysToRemindAgain measures from that time.
                        setShowAgain(context, true);
                        setLaterTimestamp(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.app_rater_negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both the negative and the positive button set the flag false. After
                        // that, register() stops counting and never prompts again; only debug mode
                        // or a direct showRateDialog() call shows the dialog.
                        setShowAgain(context, false);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.app_rater_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setShowAgain(context, false);
                        showStore(context);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling writes nothing to preferences. The same conditions still hold on
                    // the next launch, so the dialog can reappear then.
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        // The dialog is created here rather than shown from the builder so the show listener can
        // reach its buttons. getButton only returns them once the dialog has been shown.
        final AlertDialog alertDialog = builder.create();

        // Adjust the buttons when they are displayed so they spread across the whole screen
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                LinearLayout.LayoutParams posLayoutParams = (LinearLayout.LayoutParams) posButton.getLayoutParams();
                // Positive and negative get weight 1 and share the spare width; neutral keeps
                // weight 0 and its natural width. The casts require the buttons' parent to be a
                // LinearLayout, or a ClassCastException is thrown.
                posLayoutParams.weight = 1;
                posLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams negLayoutParams = (LinearLayout.LayoutParams) negButton.getLayoutParams();
                negLayoutParams.weight = 1;
                negLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams neutralLayoutParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
                neutralLayoutParams.weight = 0;
                neutralLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                posButton.setLayoutParams(posLayoutParams);
                negButton.setLayoutParams(negLayoutParams);
                neutralButton.setLayoutParams(neutralLayoutParams);

            }
        });

        return alertDialog;
    }

    /**
     * Sent the user off to the correct store based on the app store.
     *
     * @param context the app context.
     */
    public static void showStore(Context context) {
        // getInstallerPackageName returns null when no installer is recorded. ApplicationStoreUtil
        // handles null by falling back to the device manufacturer.
        String applicationStorePackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ApplicationStoreUtil.getApplicationStoreUrl(applicationStorePackage).getApplicationStoreAppUrl()));
        context.startActivity(intent);
    }

    /**
     * Save the launch count in the Shard preference.
     *
     * @param context the app context.
     */
    public static void incrementCounter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        // This is a read followed by a write, and commit() writes synchronously. The count is
        // stored as a long.
        editor.putLong(LAUNCH_COUNTER, getCounter(context) + 1).commit();
    }

    /**
     * Get the counter for app launches.
     *
     * @param context the app context.
     * @return the number of times the app has been launched.
     */
    public static long getCounter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        return prefs.getLong(LAUNCH_COUNTER, 0);
    }

    /**
     * Are there enough application launches to show the review dialog?
     *
     * @param context the app context.
     * @return true when there have been enough launches.
     */
    public static boolean enoughLaunchesUntilPrompt(Context context) {
        // The comparison is inclusive. With a limit of 5, the fifth counted launch is the first
        // that qualifies.
        if (getCounter(context) >= Constants.APP_RATER_LAUNCHES_UNTIL_PROMPT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has the minimum number of days passed between install and launch?
     *
     * @param context the app context.
     * @return true when enough days have passed since the first launch.
     */
    public static boolean enoughDaysUntilPrompt(Context context) {
        long timestamp = getTimestamp(context);
        // With no first-launch time stored, this check never passes.
        if (timestamp == 0L) {
            return false;
        } else {
            // Number of days between now and first launch
            int installationDays = Days.daysBetween(new DateTime(timestamp), new DateTime(System.currentTimeMillis())).getDays();

            // Has the number of required days passed?
            if (installationDays >= Constants.APP_RATER_DAYS_UNTIL_PROMPT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the number of days since the first launch.
     *
     * @param context the app context.
     * @return the number of days between the first launch and now.
     */
    public static int daysBetween(Context context) {
        // Unlike enoughDaysUntilPrompt, this has no zero check. With nothing stored, it counts
        // days from the epoch.
        long timestamp = getTimestamp(context);
        return Days.daysBetween(new DateTime(timestamp), new DateTime(System.currentTimeMillis())).getDays();
    }

    /**
     * Since the user asked to be reminded later, has the minimum number of days passed?
     *
     * @param context the app context.
     * @return false if the minimum number of days hasn't passed.
     */
    public static boolean enoughDaysToRemindAgain(Context context) {
        long latertimestamp = getLaterTimestamp(context);
        // No stored reminder time means "later" was never chosen, so this check never blocks.
        if (latertimestamp == 0L) {
            return true;
        } else {
            // Number of days between later reminder time and now
            int laterReminderDays = Days.daysBetween(new DateTime(latertimestamp), new DateTime(System.currentTimeMillis())).getDays();

            // Has the number of required days passed?
            if (laterReminderDays >= Constants.APP_RATER_DAYS_BEFORE_REMINDING_AGAIN) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set the timestamp to now.
     *
     * @param context the app context.
     */
    public static void setTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        // This overwrites any stored value. register() calls it only when the stored value is 0.
        editor.putLong(TIMESTAMP, System.currentTimeMillis()).commit();
    }

    /**
     * Set the timestamp to a specific time.
     *
     * @param context the app context.
     * @param lastTime the time to store.
     */
    public static void setTimestamp(Context context, long lastTime) {
        // Storing 0 here makes the next register() call record that launch as the first launch
        // again.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TIMESTAMP, lastTime).commit();
    }

    /**
     * Get the timestamp of the first launch.
     *
     * @param context the app context.
     * @return the time in milliseconds since 1/1/1970.
     */
    public static long getTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        return prefs.getLong(TIMESTAMP, 0);
    }

    /**
     * Set the time the user asked to be reminded later to now.
     *
     * @param context the app context.
     */
    public static void setLaterTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LATER_TIMESTAMP, System.currentTimeMillis()).commit();
    }

    /**
     * Set the time the user asked to be reminded later.
     *
     * @param context the app context.
     * @param time the time the user asked to be reminded later.
     */
    public static void setLaterTimestamp(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        // Storing 0 clears the reminder, and enoughDaysToRemindAgain then returns true.
        editor.putLong(LATER_TIMESTAMP, time).commit();
    }

    /**
     * Get the timestamp of the last time that the user asked to be reminded later.
     *
     * @param context the app context.
     * @return the time in milliseconds since 1/1/1970.
     */
    public static long getLaterTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        return prefs.getLong(LATER_TIMESTAMP, 0);
    }

    /**
     * Save the reminder preference to shared preferences.
     *
     * @param context the app context.
     * @param value true if the reminder dialog should be shown, false if it shouldn't.
     */
    public static void setShowAgain(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_AGAIN, value).commit();
    }

    /**
     * Should the reminder dialog be shown?
     *
     * @param context the app context.
     * @return true if the reminder dialog should be shown, false if it shouldn't.
     */
    public static boolean shouldShowAgain(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_PREFERENCES_MODE);
        // The default is true, so a fresh install is eligible for the prompt.
        return prefs.getBoolean(SHOW_AGAIN, true);
    }

    /**
     * Close the dialog if it is showing.
     */
    public static void dismiss() {
        if (rateDialog != null) {
            // Clearing the reference makes the next showRateDialog() build a fresh dialog with the
            // context it is given.
            rateDialog.dismiss();
            rateDialog = null;
        }
    }
}
