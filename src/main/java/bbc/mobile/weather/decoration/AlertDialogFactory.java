/*
 * Builds the app's three confirmation dialogs, picked by a Dialog enum value, from one shared
 * factory instance. getAlertDialog passes the request to a private builder for each dialog. Each
 * builder wires its button listeners to write shared preferences, start UK warnings requests,
 * record analytics taps or ask for sign-out, and then dismiss. The dialogs are only created, not
 * shown, so the caller must call show() on the result.
 */
package bbc.mobile.weather.decoration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.task.UkWarningsTask;
import bbc.mobile.weather.task.requestListeners.UkWarningsRequestListener;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.SigninUtil;

public class AlertDialogFactory {

    /**
     * Chooses which builder getAlertDialog uses.
     */
    public enum Dialog {
        FLOOD_ALERTS_SETTING,
        FLOOD_ALERTS_ISSUED,
        SIGN_OUT
    }

    /**
     * Gets the instance of the alert dialog factory.
     * @return The instance of the alert dialog factory.
     */
    public static AlertDialogFactory getInstance() {
        // The holder class is initialised on first access, so the factory is built lazily, and
        // class initialisation ensures there is only one instance.
        return AlertDialogFactory.InstanceHolder.instance;
    }

    /**
     * Gets an alert dialog.
     * @param context The activity context.
     * @param type The type of the alert.
     * @return An alert dialog.
     */
    public AlertDialog getAlertDialog(final Context context, Dialog type) {
        AlertDialog alertDialog;

        // Any value not matched by an earlier case, including FLOOD_ALERTS_SETTING, gets the
        // settings dialog. A null type makes the enum switch throw a NullPointerException.
        switch (type) {
            case SIGN_OUT:
                alertDialog = getSignOutAlertDialog(context);
                break;

            case FLOOD_ALERTS_ISSUED:
                alertDialog = getUKFloodWarningsAlertDialog(context);
                break;

            case FLOOD_ALERTS_SETTING:
            default:
                alertDialog = getUKFloodWarningsSettingsAlertDialog(context);
                break;
        }

        return alertDialog;
    }

    /**
     * Private, so InstanceHolder is the only place an instance is made.
     */
    private AlertDialogFactory() {
    }

    private AlertDialog getUKFloodWarningsSettingsAlertDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.uk_flood_warnings_settings_alert_message)
                .setTitle(R.string.uk_flood_warnings_settings_alert_title);

        builder.setPositiveButton(R.string.uk_flood_warnings_settings_alert_yes_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Yes turns flood warnings on and marks the user as aware. Both preferences are
                // written before the update check is requested.
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodWarnings", true);
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodWarningsIsUserAware", true);
                // Starts a CHECK_FOR_UPDATE request, with a listener bound to the same task and
                // the same mode.
                UkWarningsTask.getInstance().onRequest(UkWarningsTask.Mode.CHECK_FOR_UPDATE, new UkWarningsRequestListener(UkWarningsTask.getInstance(), UkWarningsTask.Mode.CHECK_FOR_UPDATE));
                App.getAnalyticsUtil().recordAnalyticsEvent("tap", "flood_start_option_yes");
                dialog.dismiss();

            }
        });

        builder.setNegativeButton(R.string.uk_flood_warnings_settings_alert_no_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodWarnings", false);
                // No also sets the user-aware flag, so either answer records that the question was
                // answered; only the warnings flag differs between them.
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodWarningsIsUserAware", true);
                App.getAnalyticsUtil().recordAnalyticsEvent("tap", "flood_start_option_no");
                dialog.dismiss();

            }
        });

        // Cancelling writes no preferences, so both flags keep their earlier values.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    private AlertDialog getUKFloodWarningsAlertDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.uk_flood_alerts_title);

        builder.setPositiveButton(R.string.uk_flood_warnings_alert_view_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Passes a null listener for SHOW_UK_FLOOD_WARNINGS, unlike the settings dialog,
                // which gives its request a listener.
                UkWarningsTask.getInstance().onRequest(UkWarningsTask.Mode.SHOW_UK_FLOOD_WARNINGS, null);
                // Both buttons clear the being-shown flag, so it is reset whichever button the
                // user taps.
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodAlertBeingShown", false);
                App.getAnalyticsUtil().recordAnalyticsEvent("tap", "flood_alert_view");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.uk_flood_warnings_alert_cancel_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                PreferenceUtil.getInstance().setBooleanSharedPreference("PrefsUkFloodAlertBeingShown", false);
                App.getAnalyticsUtil().recordAnalyticsEvent("tap", "flood_alert_cancel");
                dialog.dismiss();

            }
        });

        return builder.create();
    }

    private AlertDialog getSignOutAlertDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.are_you_sure_you_want_to_sign_out);

        builder.setPositiveButton(R.string.signOut, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the positive button asks SigninUtil to sign out; the negative button just
                // dismisses.
                SigninUtil.getInstance().shouldSignOut();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Holds the single factory, which is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final AlertDialogFactory instance = new AlertDialogFactory();
    }
}
