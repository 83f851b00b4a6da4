/*
 * Shows the account linking consent screen and drives it from a view model scoped to the activity.
 * onCreate fetches the shared view model and the moniker, onCreateView inflates a phone or tablet
 * layout, and onViewCreated binds the views and observes the linking state. Each state maps to one
 * reaction: an error dialog, navigation to the retry screen, finishing the activity with
 * RESULT_OK, or filling the consent views and only then applying the status bar styling and click
 * listeners. Several states cause no change on this screen.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import bbc.mobile.weather.R

/**
 * Consent screen for account linking. It binds the layout's views, reacts to the account linking
 * state and handles the user's interactions with the screen.
 */
class AccountLinkingFragment : Fragment() {

    /**
     * View references are assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountLinkingMoniker: TextView
    lateinit var closeButtonView: ImageView
    lateinit var accountLinkingButton: Button
    lateinit var signInWithDiffAccountButton: TextView
    lateinit var profileAvatar: ImageView
    lateinit var userEmail: TextView
    lateinit var connectSonosTitle: TextView
    lateinit var connectSonosText: TextView
    lateinit var userConsent: ConstraintLayout
    lateinit var footerText: TextView
    lateinit var agePolicyLayout: ConstraintLayout
    lateinit var agePolicyText: TextView
    lateinit var okButton: Button
    lateinit var contentLayout: LinearLayout
    /**
     * Assigned in onCreate, which runs before the view callbacks that read it.
     */
    lateinit var accountLinkingViewModel: AccountLinkingViewModel

    /**
     * Copied once from the view model configuration in onCreate and reused in every string that is
     * formatted with the moniker.
     */
    lateinit var moniker: String

    /**
     * This method inflates the phone or tablet layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The boolean resource lets the layout choice follow the device's resource qualifiers
        // instead of a size check in code.
        val isTablet = resources.getBoolean(R.bool.authtoolkit_isTablet)
        val layoutResId = if (isTablet) {
            R.layout.authtoolkit_consent_screen_tablet
        } else {
            R.layout.authtoolkit_consent_screen
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container still supplies the layout params.
        return inflater.inflate(layoutResId, container, false)
    }

    /**
     * This method will connect the view to the corresponding backing variable.
     * Additionally it will launch listeners for state changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        accountLinkingMoniker = requireView().findViewById(R.id.account_linking_moniker)
        closeButtonView = requireView().findViewById(R.id.account_header_close_button)
        accountLinkingButton = requireView().findViewById(R.id.continue_linking)
        signInWithDiffAccountButton = requireView().findViewById(R.id.sign_in_with_different_account)
        profileAvatar = requireView().findViewById(R.id.profile_avatar)
        userEmail = requireView().findViewById(R.id.user_email)
        connectSonosTitle = requireView().findViewById(R.id.connect_sonos_title)
        connectSonosText = requireView().findViewById(R.id.connect_sonos_text)
        userConsent = requireView().findViewById(R.id.user_consent)
        agePolicyLayout = requireView().findViewById(R.id.age_policy_layout)
        agePolicyText = requireView().findViewById(R.id.age_policy_text)
        okButton = requireView().findViewById(R.id.ok_button)

        // Observing with viewLifecycleOwner ties the observer to the view's lifetime, so it stops
        // before the bound views go away.
        accountLinkingViewModel.accountLinkingState
            .observe(viewLifecycleOwner) { accountLinkingState ->
                with(accountLinkingState) {
                    when (this) {
                        // error() throws IllegalStateException, so receiving Uninitialized here
                        // crashes the screen.
                        AccountLinkingState.Uninitialized -> error("An impossible state ocurred")
                        AccountLinkingState.AccountLinkingError -> showErrorDialog(
                            getString(R.string.authtoolkit_account_linking_failed_text, moniker)
                        )
                        // These four states produce no change on this screen.
                        AccountLinkingState.LogOutSuccessfulInDcr -> Unit
                        AccountLinkingState.LogOutSuccessfulInLocalDevice -> Unit
                        AccountLinkingState.LoginFlowSuccessful -> Unit
                        AccountLinkingState.AccountAlreadyLinked -> Unit
                        // Cancellation moves to the retry screen with slide-in and slide-out
                        // animations.
                        AccountLinkingState.Canceled -> Navigation.findNavController(view).navigate(
                            R.id.action_accountLinkingFragment_to_retryFragment,
                            null,
                            NavOptions.Builder()
                                .setEnterAnim(R.anim.authtoolkit_slide_in)
                                .setExitAnim(R.anim.authtoolkit_slide_out)
                                .build()
                        )

                        AccountLinkingState.SucceedLinking -> {
                            (requireActivity() as AppCompatActivity).run {
                                // The result is set before finish so the launching activity
                                // receives RESULT_OK.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        is AccountLinkingState.PrepareUiWithConsentData -> {
                            // Hide views
                            agePolicyLayout.visibility = GONE
                            connectSonosText.visibility = GONE
                            signInWithDiffAccountButton.visibility = GONE

                            // Texts are filled from the state's user data and from the moniker
                            // captured in onCreate.
                            accountLinkingMoniker.text =
                                getString(R.string.authtoolkit_continue_linking, moniker)
                            userEmail.text = userData.email
                            connectSonosTitle.text = getString(R.string.authtoolkit_connect_sonos, moniker)
                            okButton.text = getString(R.string.authtoolkit_ok)
                            // LinkMovementMethod makes links inside the age policy text respond to
                            // taps.
                            agePolicyText.movementMethod = LinkMovementMethod.getInstance()

                            // Styling and listeners are applied only once consent data arrives, so
                            // the buttons do nothing before that; a repeated state sets the
                            // listeners again, replacing the old ones.
                            configureStatusBar()
                            setClickListeners()
                        }
                    }
                }
            }
    }

    /**
     * This method shows an error dialog with the given title and a try-again message.
     */
    fun showErrorDialog(title: String) {
        // The title comes from the caller, while the message and button label are fixed strings;
        // the dialog uses the toolkit's alert theme.
        with(AlertDialog.Builder(requireContext(), R.style.authtoolkit_alertDialogTheme)) {
            setTitle(title)
            setMessage(R.string.authtoolkit_try_again)
            setPositiveButton(
                R.string.authtoolkit_ok,
                OkDialogListener(0)
            )
            create().show()
        }
    }

    /**
     * This method will configure the status bar
     */
    fun configureStatusBar() {
        val window = requireActivity().window
        val rootView = requireActivity().window.decorView
        val shareHelper = ShareHelper(rootView)
        // Example: on API 33 the first check fails and the second matches, so
        // StatusBarControllerApi30 is used; on API 24 the base StatusBarController is used.
        val sdkInt = Build.VERSION.SDK_INT
        // Picks the controller implementation that matches the running API level
        val controller = if (sdkInt >= 35) {
            StatusBarControllerApi35(window, shareHelper)
        } else if (sdkInt >= 30) {
            StatusBarControllerApi30(window, shareHelper)
        } else if (sdkInt >= 26) {
            StatusBarControllerApi26(window, shareHelper)
        } else {
            StatusBarController(window, shareHelper)
        }
        controller.setLightStatusBars(
            true
        )
        // The background colour is set after the controller call, directly on the activity's
        // window.
        requireActivity().window.statusBarColor = requireActivity().getColor(R.color.authtoolkit_light_grey_background)
    }

    /**
     * This method starts the listeners for the fragment. All interactions with respective elements
     * is set here.
     */
    fun setClickListeners() {
        // All three listeners share one class and hold this fragment; only the second argument
        // tells them apart.
        accountLinkingButton.setOnClickListener(AccountLinkingClickListener(this, 1))

        signInWithDiffAccountButton.setOnClickListener(AccountLinkingClickListener(this, 2))

        closeButtonView.setOnClickListener(AccountLinkingClickListener(this, 3))
    }

    /**
     * This method triggers the view model initialization and its backing moniker for the entire
     * life cycle of this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity gives this fragment the same view model instance as any other
        // owner that asks the same activity for it.
        accountLinkingViewModel = ViewModelProvider(requireActivity())[AccountLinkingViewModel::class.java]
        // The !! throws NullPointerException if the configuration has no value yet, so it must be
        // set before this fragment is created.
        moniker = accountLinkingViewModel.configuration.value!!.moniker
    }

}
