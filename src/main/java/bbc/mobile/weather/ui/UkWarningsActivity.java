package bbc.mobile.weather.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import android.support.v7.app.ActionBar;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.util.AssetsUtil;
import bbc.mobile.weather.util.DeviceUtil;

import java.text.MessageFormat;

public class UkWarningsActivity extends BaseActivity {

    public static String mainTemplatePath = "html/uk_warnings_template.html";

    private String html;
    /**
     * Fraction of the content height, saved in onSaveInstanceState and applied by
     * ScrollToPositionTask; 0 means the top.
     */
    private float scrollPercentage;
    /**
     * Set whenever saved state exists and cleared by the first onPageFinished, so the scroll is
     * restored a single time.
     */
    private boolean restoreScroll;

    /**
     * Chooses which kind of warning, weather or flood, is shown first; read from the intent
     * extras.
     */
    private UkWarningsActivity.WarningType warningType;
    private UkWarnings warnings;

    private WebView webView;

    private boolean newInstance = true;


    /**
     * Subtracts the view's top from its scroll offset and divides by the content height, e.g.
     * scrollY 600, top 0 and content height 2400 give 0.25.
     */
    private float computeScrollPercentage(WebView view) {
        float top = view.getTop();
        float contentHeight = (float) view.getContentHeight();
        float contentPosition = (float) view.getScrollY() - top;
        return contentPosition / contentHeight;
    }

    private String buildHtml() {

        Resources resources = getResources();

        StringBuilder html = new StringBuilder();

        String template = AssetsUtil.getInstance().readTextFileFromAssets(UkWarningsActivity.mainTemplatePath);
        String floodTemplate = AssetsUtil.getInstance().readTextFileFromAssets("html/uk_flood_warning_template.html");
        String warningTemplate = AssetsUtil.getInstance().readTextFileFromAssets("html/uk_weather_warning_template.html");
        String weatherWarningsTemplate = AssetsUtil.getInstance().readTextFileFromAssets("html/about_weather_warnings_template.html");
        String floodWarningsTemplate = AssetsUtil.getInstance().readTextFileFromAssets("html/about_flood_warnings_template.html");

        // If the main or flood template is empty, nothing is appended and an empty string is
        // returned, which loadContent treats as a signal to finish.
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(floodTemplate)) {

            // Both placeholders come from the same last-updated time, formatted once as day, month
            // name and year and once as 24-hour time.
            String page = template
                    .replace("{lastUpdatedDate}", warnings.getLastUpdatedDateTime("d MMMM yyyy"))
                    .replace("{lastUpdatedTime}", warnings.getLastUpdatedDateTime("HH:mm"));

            // The chosen type's about text and section come first, the other type's second; if
            // warningType is null, neither branch runs and the page keeps its section
            // placeholders.
            if (warningType == WarningType.FLOOD_WARNINGS) {

                page = page
                        .replace("{FirstAboutSection}", floodWarningsTemplate)
                        .replace("{SecondAboutSection}", weatherWarningsTemplate)
                        .replace("{ContentSection}",
                                buildFloodSection(floodTemplate, resources)
                                        + buildWeatherSection(warningTemplate, resources));

            } else if (warningType == WarningType.WEATHER_WARNINGS) {

                page = page
                        .replace("{FirstAboutSection}", weatherWarningsTemplate)
                        .replace("{SecondAboutSection}", floodWarningsTemplate)
                        .replace("{ContentSection}",
                                buildWeatherSection(warningTemplate, resources)
                                        + buildFloodSection(floodTemplate, resources));
            }

            html.append(page);
        }

        return html.toString();
    }

    /**
     * Fills the section header and one paragraph per flood description; an empty list yields a
     * section with no paragraphs.
     */
    private String buildFloodSection(String template, Resources resources) {

        String section = template.replace("{warningType}", resources.getString(R.string.uk_flood_warnings_header));

        StringBuilder warningText = new StringBuilder();

        for (String warning : warnings.getFloodDescriptions()) {
            // Each warning is HTML-encoded (TextUtils.htmlEncode) before it enters the HTML. The
            // pattern has no single quotes, which MessageFormat would treat as quoting.
            warningText.append(MessageFormat.format("<p class=\"warning__text\">{0}</p>", TextUtils.htmlEncode(warning)));
        }

        return section.replace("{warningTexts}", warningText.toString());
    }

    private String buildWeatherSection(String template, Resources resources) {

        String section = template.replace("{warningType}", resources.getString(R.string.uk_weather_warnings_header));

        StringBuilder warningText = new StringBuilder();

        for (String warning : warnings.getWeatherDescriptions()) {
            // Encoded the same way as the flood descriptions, so markup characters in the text are
            // shown literally.
            warningText.append(MessageFormat.format("<p class=\"warning__text\">{0}</p>", TextUtils.htmlEncode(warning)));
        }

        return section.replace("{warningTexts}", warningText.toString());
    }

    private void loadContent() {

        if (!TextUtils.isEmpty(html)) {
            // JavaScript stays off for this page, and WarningWebViewClient handles both the scroll
            // restore and link taps.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setWebViewClient(new WarningWebViewClient());
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            // An empty page closes the activity rather than showing a blank view.
            finish();
        }
    }

    /**
     * Must run after setContentView, because it looks up the WebView, and before loadContent,
     * which needs the html and webView set here.
     */
    private void loadState(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The keys must match the ones the launching code puts in the intent; without extras,
            // both fields stay null.
            warningType = (UkWarningsActivity.WarningType) extras.getSerializable("UkWarningsFirstTypeToShow");
            warnings = (UkWarnings) extras.getSerializable("ukWarnings");
        }

        html = buildHtml();
        webView = (WebView) findViewById(R.id.uk_warnings_web_view);
        // Starts at 0 so a fresh launch stays at the top; a saved value replaces it below.
        scrollPercentage = 0;

        if (savedInstanceState != null) {
            // Turned on whenever saved state exists, even when the saved fraction is 0.
            restoreScroll = true;
            scrollPercentage = savedInstanceState.getFloat("ScrollPositionPercentage", 0);

        }
    }

    /**
     * Retrieves previous instance state
     */
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // A missing key defaults to true, which counts as a fresh launch.
            newInstance = savedInstanceState.getBoolean("isThisNewActivityInstance", true);
        } else {
            newInstance = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uk_warnings);

        // Must come before the check below so that a recreated activity skips the page view.
        restoreState(savedInstanceState);

        if (newInstance) {
            App.getAnalyticsUtil().recordAnalyticsPageView("weather.weatherwarnings.link", null);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.uk_warnings_activity_title);
        }

        // loadState builds the html and finds the WebView; loadContent then depends on both.
        loadState(savedInstanceState);
        loadContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Looks the view up again by id rather than using the field; in this layout both are the
        // same view.
        WebView webView = (WebView) findViewById(R.id.uk_warnings_web_view);

        // Save the scroll position
        outState.putFloat("ScrollPositionPercentage", computeScrollPercentage(webView));
        // Marks the next creation as a recreation, so onCreate skips the analytics page view.
        outState.putBoolean("isThisNewActivityInstance", false);
    }

    public enum WarningType {WEATHER_WARNINGS, FLOOD_WARNINGS}

    /**
     * Waits for the reloaded page to report a nonzero content height, then scrolls to the saved
     * fraction of that height.
     */
    private class ScrollToPositionTask implements Runnable {
        private WebView webView;

        public ScrollToPositionTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void run() {
            // Height and top come from the activity's webView field, while rescheduling uses the
            // view passed in; onPageFinished passes the same WebView the client was set on.
            float contentHeight = UkWarningsActivity.this.webView.getContentHeight() - UkWarningsActivity.this.webView.getTop();

            // Allow time for size to be calculated
            if (contentHeight == 0) {
                // Until layout gives a nonzero height, the task reposts itself on the same view
                // every 10 ms.
                webView.postDelayed(this, 10);
                return;
            }

            // E.g. a fraction of 0.25 with a content height of 2400 and top 0 gives a move of 600
            // and a scroll to y = 600.
            float moveDistance = UkWarningsActivity.this.scrollPercentage * contentHeight;
            int destination = Math.round(UkWarningsActivity.this.webView.getTop() + moveDistance);
            UkWarningsActivity.this.webView.scrollTo(0, destination);
        }
    }

    private class WarningWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (UkWarningsActivity.this.restoreScroll) {
                // Cleared before posting, so later onPageFinished calls do not schedule the scroll
                // again.
                UkWarningsActivity.this.restoreScroll = false;
                view.postDelayed(new UkWarningsActivity.ScrollToPositionTask(view), 10);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("http://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no app can view the link, a long, centred toast appears instead, and true
                // is still returned, so the WebView does not load it either.
                if (DeviceUtil.getInstance().isIntentAvailable(intent)) {
                    view.getContext().startActivity(intent);
                } else {
                    ToastFactory.getInstance().showToast(UkWarningsActivity.this, R.string.error_no_web_browser, Toast.LENGTH_LONG, Gravity.CENTER);
                }
                return true;
            } else {
                return false;
            }
        }
    }
}
