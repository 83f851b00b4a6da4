package bbc.mobile.weather;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Handles NFC intents that launch the app.
 */
public class NfcActivity extends SherlockActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// this activity only opens up to process NFC intents and then closes again
		// so leave main activity to recreate itself

		// store NFC intent to "tell" main activity about intent
		MainActivity.mNfcAction = getIntent();

		// launch main activity
		Intent launchMain = new Intent(NfcActivity.this, MainActivity.class);
		// The NFC intent is stored before MainActivity is started, so it is in place when
		// MainActivity starts.
		startActivity(launchMain);

		// finish this near-invisible activity
		finish();
	}
}
