/*
 * Sets up the warnings key panel, which explains the yellow, amber and red levels and names who
 * issues the warnings. The constructor caches the views and makes the issuer link open a website
 * in a browser. setContentDescriptions is a separate step that makes the panel's views focusable
 * and gives them spoken descriptions.
 */
package bbc.mobile.weather.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bbc.mobile.weather.R;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.ResourceUtil;

public class WarningsKeyController extends Controller {
    private TextView UIKey;

    private TextView UIYellowText;
    private TextView UIAmberText;
    private TextView UIRedText;

    private TextView UIIssuedBy;

    private RelativeLayout UIYellow;
    private RelativeLayout UIAmber;
    private RelativeLayout UIRed;

    private TextView UIMetOffice;

    /**
     * The context is captured by the click listener and used both to start the browser and to show
     * the error toast.
     */
    public WarningsKeyController(final Context context, final View view) {
        super(view);

        UIKey = (TextView) view.findViewById(R.id.key);

        UIYellowText = (TextView) view.findViewById(R.id.yellow_text);
        UIAmberText = (TextView) view.findViewById(R.id.amber_text);
        UIRedText = (TextView) view.findViewById(R.id.red_text);

        UIIssuedBy = (TextView) view.findViewById(R.id.issued_by);

        UIYellow = (RelativeLayout) view.findViewById(R.id.yellow);
        UIAmber = (RelativeLayout) view.findViewById(R.id.amber);
        UIRed = (RelativeLayout) view.findViewById(R.id.red);

        UIMetOffice = (TextView) view.findViewById(R.id.metoffice);
        UIMetOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.metoffice.gov.uk/"));

                // Starting an activity that no app can handle would throw, so availability is
                // checked first, and a centred long toast is shown instead.
                if (DeviceUtil.getInstance().isIntentAvailable(intent)) {
                    context.startActivity(intent);
                } else {
                    ToastFactory.getInstance().showToast(context, R.string.error_no_web_browser, Toast.LENGTH_LONG, Gravity.CENTER);
                }

            }
        });
    }

    /**
     * Focus is enabled on every view unconditionally, whatever the screen reader state; the caller
     * decides when this runs.
     */
    public void setContentDescriptions() {

        UIKey.setFocusable(true);

        UIYellow.setFocusable(true);
        UIAmber.setFocusable(true);
        UIRed.setFocusable(true);

        UIYellowText.setFocusable(true);
        UIAmberText.setFocusable(true);
        UIRedText.setFocusable(true);

        UIMetOffice.setFocusable(true);
        UIIssuedBy.setFocusable(true);

        UIYellow.setContentDescription(ResourceUtil.getInstance().getString(R.string.warnings_key_yellow_text));
        UIAmber.setContentDescription(ResourceUtil.getInstance().getString(R.string.warnings_key_amber_text));
        UIRed.setContentDescription(ResourceUtil.getInstance().getString(R.string.warnings_key_red_text));
        // The two strings are joined with no separator added, so any spacing must come from the
        // resources.
        UIIssuedBy.setContentDescription(ResourceUtil.getInstance().getString(R.string.issued_by) + ResourceUtil.getInstance().getString(R.string.met_office));
        // The navigate_to_website string is a format pattern whose placeholder is filled with the
        // issuer's name.
        UIMetOffice.setContentDescription(String.format(ResourceUtil.getInstance().getString(R.string.navigate_to_website), ResourceUtil.getInstance().getString(R.string.met_office)));
    }
}
