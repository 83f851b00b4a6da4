/*
 * Help screen whose action bar offers an up button and a send-feedback item. The confirmation
 * dialog is built once in onCreate and reused. Choosing OK composes a mailto intent: its subject
 * names the app version, and its body leaves blank space for the user followed by device, screen,
 * OS and version details. If no app can handle the intent, a long centred toast reports that no
 * email client exists. Otherwise the mail app opens and an analytics event is recorded.
 */
package bbc.mobile.weather.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.util.DeviceUtil;

public class HelpActivity extends BaseActivity {

    /**
     * Created in onCreate before any menu item can be chosen, so onOptionsItemSelected shows it
     * without a null check.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setCustomActionBar();

        createAlertDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch (item.getItemId()) {
            // Up goes back rather than to a parent activity.
            case android.R.id.home:
                this.onBackPressed();
                returnVal = true;
                break;
            // Shows the confirmation first; the email is composed only from the dialog's OK
            // button.
            case R.id.action_send_feedback:
                mAlertDialog.show();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;

        }
        return returnVal;
    }

    /**
     * AlertDialog to confirm the user wishes to send feedback.
     */
    private void createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.feedback_confirm_title)
                .setMessage(R.string.feedback_confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createSendFeedbackIntent();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                });
        mAlertDialog = builder.create();
    }

    /**
     * Create an activity to allow the user to send a feedback email.
     */
    private void createSendFeedbackIntent() {
        // Create a new Intent to send feedback
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Two sets of metrics are read. The resource metrics supply the DPI bucket and the pixel
        // size in the Screen line. The default display's metrics supply the dp smallest width in
        // the Layout line.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPx = displayMetrics.widthPixels;
        int heightPx = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        float widthDp = (float)widthPx / (float)density;
        float heightDp = (float)heightPx / (float)density;
        float smallestWidthDp = Math.min(widthDp, heightDp);
        String dpi;

        // Known densities map to bucket names, and any other value prints raw; for example, 420
        // becomes 420 DPI.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = "MDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                dpi = "TVDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpi = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpi = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = "XXXHDPI";
                break;
            default:
                dpi = metrics.densityDpi + " DPI";
        }

        String deviceModel = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
        // Height is printed before width, for example 1920 x 1080, XXHDPI.
        String screen = String.format("%s x %s, %s", metrics.heightPixels, metrics.widthPixels, dpi);
        String version = String.format("%s", Build.VERSION.RELEASE);
        String BBCWeatherVersion = Constants.LONG_VERSION;
        String configVersion = String.valueOf(App.getConfig().getConfigVersion());
        // The subject uses the short VERSION, while the technical details use LONG_VERSION.
        String subject = "Feedback on BBC Weather for Android version " + Constants.VERSION;
        String body = "\n\n\n\n----\nPlease write your feedback above. The following technical details will also help us to address your feedback:\n\n";
        // smallestWidthDp is a float, so the layout reads like sw360.0dp. The leading blank lines
        // in body leave room for the user's own text above the details.
        String extra = String.format("Device Model: %s\nScreen: %s\nAndroid Version: %s\nBBC Weather Version: %s\nConfig Version: %s\nLayout: sw%sdp", deviceModel, screen, version, BBCWeatherVersion, configVersion, smallestWidthDp);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(String.format("mailto:feedback@contact.example?subject=%s&body=%s%s",subject,body,extra)));

        // Check to see if we have an activity that can handle the intent.
        if(DeviceUtil.getInstance().isIntentAvailable(intent)) {
            // start activity
            startActivity(intent);
            // Analytics is recorded only when an email app was found and started.
            App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "send_feedback");
        } else {
            // If not, show a toast
            ToastFactory.getInstance().showToast(this, R.string.error_no_email_client, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Change the look of the Action Bar for Help Activity
     */
    private void setCustomActionBar() {
        // getSupportActionBar relies on the theme providing an action bar. The up arrow enabled
        // here is handled in onOptionsItemSelected, and zero elevation removes the bar's shadow.
        getSupportActionBar().setTitle(R.string.help_activity_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);
    }
}
