/*
 * Hosts the authorization web page with a progress bar along its bottom, and starts a V5
 * authorization flow. makeRequest takes the request out of the launching intent, builds cookie
 * helpers and a store, and hands them with this view to a V5AuthorizationCoordinator. The
 * AuthorizationView methods of this view then load pages, toggle the spinner and pass completion,
 * error or cancel on to the ProgressListener. That listener is stored only by makeRequest, so
 * makeRequest must run before any of those callbacks. In the layout editor a class-name label is
 * drawn instead.
 */
package uk.co.quarator.iDAuth.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.Executors;

import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.AndroidExternalUrlHandler;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.BrowserAuthorizationWebViewClient;
import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;
import uk.co.quarator.iDAuth.controller.RedirectUrlHandler;
import uk.co.quarator.iDAuth.cookies.CookieClearer;
import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;
import uk.co.quarator.iDAuth.cookies.CookieScraper;
import uk.co.quarator.iDAuth.cookies.IDAuthCookieManager;
import uk.co.quarator.iDAuth.cookies.android.CookieManagerFacadeFactory;
import uk.co.quarator.iDAuth.v5.RefreshCookieScraper;
import uk.co.quarator.iDAuth.v5.V5AuthorizationCoordinator;
import uk.co.quarator.iDAuth.v5.authenticationprovider.V5AuthenticationProvider;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory;
import uk.co.quarator.iDAuth.v5.usercore.android.AndroidBase64Decoder;

/**
 This is the specialised {@link android.view.View} which provides the
 UI and kicks off the authorization flow. The UI provided is a {@code
 WebView} instance and a progress bar that represents the client UI
 doing its job.

 **/
public final class AuthorizationClientView extends RelativeLayout implements AuthorizationView {
    private WebView mWebView;
    private IDProgressBar mProgressBar;
    /**
     * Set only in makeRequest, and used unchecked by onComplete, onError and onCancel.
     */
    private ProgressListener mProgressListener;

    public AuthorizationClientView(Context context)
    {
        super(context);
        // Every constructor builds its children right after super, so the view is complete once
        // constructed.
        inflate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        inflate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflate();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void inflate() {
        // isInEditMode is true only in the layout editor preview, where no WebView or progress bar
        // is created.
        if (!isInEditMode()) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(params);

            mProgressBar = new IDProgressBar(getContext());
            LayoutParams progressBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The bar is pinned to the bottom and added after the WebView, so it is drawn above
            // the page.
            progressBarParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            mProgressBar.setLayoutParams(progressBarParams);

            mWebView = new WebView(getContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams .MATCH_PARENT);
            mWebView.setLayoutParams(webViewParams);

            // Installs the chrome client before the views are attached; loadUrl later sets the
            // WebViewClient.
            configureWebView();

            addView(mWebView);
            addView(mProgressBar);
        }
        else {
            // place a label in the center of the widget that has the class name in the IDE for easy debug
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // -1 is the value of RelativeLayout.TRUE, so the label is centred.
            layoutParams.addRule(CENTER_IN_PARENT, -1);

            TextView textView = new TextView(getContext());
            textView.setText(AuthorizationClientView.class.getSimpleName());
            textView.setTextSize(16);
            textView.setLayoutParams(layoutParams);

            addView(textView);
        }
    }

    public void makeRequest(final ProgressListener progressListener, final Intent intent) {
        mProgressListener = progressListener;
        // Uses the same key the launcher used when it put the parcel into the intent.
        AuthorizationRequestParcel authorizationRequestParcel = intent.getParcelableExtra(AndroidAuthorizationUiLauncher.AUTHORIZATION_REQUEST_PARCEL);
        final AuthorizationRequest authorizationRequest = authorizationRequestParcel.getAuthorizationRequest();

        // Two IDAuthCookieManager instances over separate facades are built. This one acts as the
        // cookie clearer, and cookieRetriever below backs the authentication provider.
        CookieClearer cookieClearer = new IDAuthCookieManager(CookieManagerFacadeFactory.build(getContext()), authorizationRequest);
        SimpleStore store = SimpleStoreFactory.buildSimpleStore(getContext());
        CookieScraper cookieScraper = new RefreshCookieScraper(new AndroidBase64Decoder());
        CookieManagerFacade facade = CookieManagerFacadeFactory.build(getContext());
        IDAuthCookieManager cookieRetriever = new IDAuthCookieManager(facade, authorizationRequest);


        // Each request gets its own single-thread scheduled executor.
        V5AuthorizationCoordinator v5AuthorizationCoordinator = new V5AuthorizationCoordinator(this, authorizationRequest, new V5AuthenticationProvider(cookieRetriever), store, cookieClearer, cookieScraper, Executors.newSingleThreadScheduledExecutor());
        v5AuthorizationCoordinator.onReady();
    }

    @Override
    public void loadUrl(String startUrl, String endUrl, RedirectUrlHandler redirectUrlHandler, AuthorizationErrorHandler authorizationErrorHandler){
        // Each call installs a new client bound to this end URL and these handlers, replacing any
        // earlier client, and only then starts loading.
        mWebView.setWebViewClient(new BrowserAuthorizationWebViewClient(endUrl,redirectUrlHandler, authorizationErrorHandler, new AndroidExternalUrlHandler(getContext())));
        mWebView.loadUrl(startUrl);
    }

    @Override
    public void onComplete() {
        // The listener call is posted to the main looper, so it runs on the UI thread whatever
        // thread calls onComplete; onError does the same.
        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onComplete();
            }
        });
    }

    @Override
    public void onError() {
        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onError();
            }
        });
    }

    @Override
    public void onCancel() {
        // Unlike onComplete and onError, this runs the listener directly on the calling thread.
        mProgressListener.onCancel();
    }

    @Override
    public void startIndeterminateSpinner() {
        // Posting through the bar makes setIndeterminate run on the UI thread;
        // stopIndeterminateSpinner does the same.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(true);
            }
        });
    }

    @Override
    public void stopIndeterminateSpinner() {
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(false);
            }
        });
    }

    private void configureWebView() {
        // With multiple windows supported, links that open a new window reach onCreateWindow
        // below.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // show the bar while the page loads and hide it once loading is complete
                if (progress < 100 && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(progress);

                if (progress == 100) {
                    mProgressBar.setVisibility(GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // The hit test extra holds the URL of the touched element when there is one.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                boolean shouldCreateWindow;

                if (data != null) {
                    Context context = view.getContext();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    // The link opens outside the WebView through an ACTION_VIEW intent, and false
                    // tells the WebView not to create a window.
                    context.startActivity(browserIntent);

                    shouldCreateWindow = false;
                }
                else {
                    shouldCreateWindow = true;
                }

                return shouldCreateWindow;
            }
        });
    }
}
