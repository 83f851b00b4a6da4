/*
 * A settings row that offers sign-in, an "or" label and register when the user is signed out, and
 * only a sign-out button when signed in. Each bind caches the four views, registers the row for
 * SigninUtil callbacks and calls setUpAuthSection, which sets visibility from the current state
 * and attaches click handlers. Later sign-in and sign-out callbacks flip the cached views'
 * visibility, and sign-in failures go to an optional listener. Every click handler checks
 * connectivity first and shows a toast instead of acting when offline.
 */
package bbc.mobile.weather.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.decoration.AlertDialogFactory;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.util.SigninUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;

public class SignInPreference extends Preference implements SigninUtil.OnSignInListener {

    private TextView mSignInButton;
    private View mOrText;
    private TextView mRegisterButton;
    private TextView mSignOutButton;
    /**
     * Optional; while null, sign-in failures are ignored.
     */
    private OnSignInFailedListener mOnSignInFailedListener;

    @TargetApi(21)
    public SignInPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SignInPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignInPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInPreference(Context context) {
        super(context);
    }

    /**
     * The row is the preference's layout, R.layout.settings_sign_in (android:layout in
     * res/xml/preferences.xml).
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View view = holder.itemView;
        // Registers on every binding, so state changes update the most recently bound row
        // through the four fields set below.
        SigninUtil.getInstance().setOnSignInListener(this);
        mSignInButton = view.findViewById(R.id.sign_in);
        mOrText = view.findViewById(R.id.or);
        mRegisterButton = view.findViewById(R.id.register);
        mSignOutButton = view.findViewById(R.id.sign_out);
        setUpAuthSection(view, mSignInButton, mOrText, mRegisterButton, mSignOutButton);
    }

    /**
     * Reads the sign-in state once, at call time. The three signed-out controls always share one
     * visibility and sign-out takes the opposite one, so exactly one group shows. Being static, it
     * can set up any set of matching views, not only this preference's row.
     */
    public static void setUpAuthSection(View view,
                                        TextView signIn,
                                        View or,
                                        TextView register,
                                        TextView signOut) {
        boolean showAuthButtons = !SigninUtil.getInstance().isSignedIn();
        signIn.setVisibility(showAuthButtons ? View.VISIBLE : View.GONE);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, shouldSignIn is never called and only the no-connection toast appears.
                if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                    // A false result means the sign-in flow did not start, so the user is told the
                    // feature is temporarily unavailable instead of getting no response.
                    boolean signInStarted = SigninUtil.getInstance().shouldSignIn();
                    if(!signInStarted) {
                        ToastFactory.getInstance().showToast(v.getContext(),
                                R.string.toast_feature_temporarily_disabled_try_again);
                    }
                } else {
                    ToastFactory.getInstance().showToast(v.getContext(),
                            R.string.error_no_connection_toast);
                }
            }
        });
        or.setVisibility(showAuthButtons ? View.VISIBLE : View.GONE);
        register.setVisibility(showAuthButtons ? View.VISIBLE : View.GONE);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as sign-in: offline gives the no-connection toast, and a register
                // flow that fails to start gives the temporarily-disabled toast.
                if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                    boolean registerStarted = SigninUtil.getInstance().shouldRegister();
                    if (!registerStarted) {
                        ToastFactory.getInstance().showToast(v.getContext(),
                                R.string.toast_feature_temporarily_disabled_try_again);
                    }
                } else {
                    ToastFactory.getInstance().showToast(v.getContext(),
                            R.string.error_no_connection_toast);
                }
            }
        });
        signOut.setVisibility(showAuthButtons ? View.GONE : View.VISIBLE);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out only opens the confirmation dialog from AlertDialogFactory; this
                // handler changes no visibility itself.
                if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                    AlertDialogFactory.getInstance()
                            .getAlertDialog(v.getContext(), AlertDialogFactory.Dialog.SIGN_OUT)
                            .show();
                } else {
                    ToastFactory.getInstance().showToast(v.getContext(),
                            R.string.error_no_connection_toast);
                }
            }
        });
    }

    /**
     * Passing null stops failures from being forwarded.
     */
    public void setOnSignInFailedListener(OnSignInFailedListener onSignInFailedListener) {
        mOnSignInFailedListener = onSignInFailedListener;
    }

    @Override
    public void onSignIn() {
        // Callbacks that arrive before onBindViewHolder are dropped. The next setUpAuthSection reads
        // the current state anyway.
        if (mSignInButton != null) {
            // post runs the change through the button's message queue, on the UI thread, whichever
            // thread delivered the callback.
            mSignInButton.post(new Runnable() {
                @Override
                public void run() {
                    // Ends in the same state setUpAuthSection produces for a signed-in user.
                    mSignInButton.setVisibility(View.GONE);
                    mOrText.setVisibility(View.GONE);
                    mRegisterButton.setVisibility(View.GONE);
                    mSignOutButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onSignInFailed() {
        if (mOnSignInFailedListener != null) {
            mOnSignInFailedListener.onSignInFailed();
        }
    }

    @Override
    public void onSignedOut() {
        // Mirror of onSignIn: drops callbacks that arrive before any bind, and otherwise restores
        // the signed-out layout.
        if (mSignInButton != null) {
            mSignInButton.post(new Runnable() {
                @Override
                public void run() {
                    mSignInButton.setVisibility(View.VISIBLE);
                    mOrText.setVisibility(View.VISIBLE);
                    mRegisterButton.setVisibility(View.VISIBLE);
                    mSignOutButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Implemented by whoever shows sign-in errors; this preference only forwards the event.
     */
    public interface OnSignInFailedListener {
        void onSignInFailed();
    }
}
