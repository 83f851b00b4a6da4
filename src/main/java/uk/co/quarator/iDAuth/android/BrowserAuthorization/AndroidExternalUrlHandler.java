/*
 * Opens a URL outside the app with an ACTION_VIEW intent on the held Context when its fragment
 * contains "external", and reports whether it did.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

public final class AndroidExternalUrlHandler implements ExternalUrlHandler {

	private Context context;

	public AndroidExternalUrlHandler(Context context){
		this.context = context;
	}

	@Override
	public boolean handleUrl(String url) {
		try {
			URL andUrl = new URL(url);
			if(andUrl.getRef()!=null && andUrl.getRef().contains("external")){
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		} catch (MalformedURLException e) {
			return false;
		}
		return false;
	}
}
