/*
 * Shows the FAQ screen with an Up button and a menu item for sending feedback. Choosing that item
 * asks for confirmation. sendFeedback then fills a mailto email with the app version, the server
 * config version and device details, opens a chooser of email apps, records an analytics event and
 * closes this screen.
 */
package bbc.mobile.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import bbc.mobile.weather.utils.Helper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class FaqActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		
		// Add Up button to ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        // Adds the send-feedback item to the action bar.
        getSupportMenuInflater().inflate(bbc.mobile.weather.R.menu.activity_faq, menu);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	    	onBackPressed();
	        return true;
	    case R.id.menu_send_feedback:
	    	new AlertDialog.Builder(this)
			.setTitle(getString(R.string.feedbackConfirmTitle))
			.setMessage(getString(R.string.feedbackConfirmBody))
			
			.setPositiveButton(getString(R.string.dialogOK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					sendFeedback();
				}})
			.setNegativeButton(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// do nothing
				}})
			.show();
	    	return true;
		default:
			break;
	    }

	    return false;
	}
	
	private void sendFeedback() {
		String app_version = Helper.getVersionName(true);
		// Stays "unknown" when no config status or version has been loaded.
		String server_version = "unknown";
		if (App.mConfigStatus != null && App.mConfigStatus.getVersion() != null) {
			server_version = App.mConfigStatus.getVersion();
		}
		// send email with info
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String dpiDescription;
		// Turns the screen density into a bucket name for the email. Any other value is sent as
		// its number, for example "400 DPI".
		switch (dm.densityDpi) {
    		case DisplayMetrics.DENSITY_HIGH:
        		dpiDescription = "HDPI";
        		break;
    		case DisplayMetrics.DENSITY_LOW:
        		dpiDescription = "LDPI";
        		break;
    		case DisplayMetrics.DENSITY_MEDIUM:
        		dpiDescription = "MDPI";
        		break;
    		case DisplayMetrics.DENSITY_TV:
        		dpiDescription = "TVDPI";
        		break;
    		case DisplayMetrics.DENSITY_XHIGH:
    			dpiDescription = "XHDPI";
    			break;
			case 480:
    			dpiDescription = "XXHDPI";
    			break;
			case 640:
    			dpiDescription = "XXXHDPI";
    			break;
    		default:
        		dpiDescription = dm.densityDpi + " DPI";
        		break;
		}
		// The subject and body come from string resources with the device and version values
		// filled in. ACTION_SENDTO with a mailto URI is handled by email apps.
		Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO)
			.setData(Uri.parse("mailto:feedback@app-support.example?subject=" + getString(R.string.feedbackEmailSubject, app_version) + 
					"&body=" + getString(R.string.feedbackEmailBody, Build.MANUFACTURER, Build.MODEL, dm.heightPixels, dm.widthPixels, dpiDescription, 
					Build.VERSION.RELEASE, app_version, server_version)));
		Intent mailIntent = Intent.createChooser(feedbackIntent, getString(R.string.chooseEmailApp));
		startActivity(mailIntent);
		Helper.recordAnalyticsEvent("menu_option", "send_feedback");
		// The FAQ screen closes once the chooser has been started.
		finish();
		
	}

}
