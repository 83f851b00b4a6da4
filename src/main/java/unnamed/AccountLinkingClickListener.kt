/*
 * Handles the taps on the account-linking screen, with kind choosing the action: leaving the
 * screen, giving consent, switching account, or closing. Consent sends an OAuth token-exchange
 * request built from the view model's client settings and the stored access token. The response or
 * error goes back to the fragment's onAuthCodeSuccess or onAuthCodeFailure through the callbacks.
 * Switching account opens a confirmation dialog whose buttons hand control to DialogActionListener
 * or DialogDismissListener. Every branch except kind 0 first records an analytics action under
 * "account_linking".
 */
package unnamed

import android.app.AlertDialog
import android.text.Html
import android.view.View
import bbc.mobile.weather.R
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken

class AccountLinkingClickListener(
    @JvmField val accountLinkingFragmentRef: AccountLinkingFragment,
    @JvmField val kind: Int
) : View.OnClickListener
{
        override fun onClick(view: View?) {
            val accountLinkingFragmentRef = accountLinkingFragmentRef
            // Kind 0 finishes the activity without tracking. Any kind other than 0, 1 or 2 tracks
            // "close" and then finishes the activity.
            when (kind) {
                0 -> {
                    accountLinkingFragmentRef.requireActivity().finish()
                    return
                }
                1 -> {
                    val viewModel = accountLinkingFragmentRef.accountLinkingViewModel
                    // The bound references keep the fragment, so the asynchronous result reaches
                    // this fragment's handlers after the click has returned.
                    val onSuccess = accountLinkingFragmentRef::onAuthCodeSuccess
                    val onFailure = accountLinkingFragmentRef::onAuthCodeFailure
                    viewModel.stats().tracker?.trackAction("account_linking", "consent.given")
                    val client = viewModel.tokenClient
                    // Without a token client the consent is still tracked, but no request is sent
                    // and the tap has no further effect.
                    if (client != null) {
                        val clientId = viewModel.clientId
                        val redirectUri = viewModel.redirectUri
                        // The token URL is read from the current endpoint configuration at the
                        // moment of the tap, so a configuration change takes effect on the next
                        // tap.
                        val endpoints = (client.configSource as AuthConfigSource).current().endpoints()
                        val tokenUrl = endpoints.tokenUrl
                        // The subject token is the access token stored under the "ACCESS_TOKEN"
                        // key.
                        val token = (client.tokenStore as TokenStore).read("ACCESS_TOKEN", AccessToken::class.java) as AccessToken?
                        val subjectToken = (token?.tokenValue).toString()
                        // Token exchange: trades the access token for an authorisation code.
                        val body = "client_id=$clientId" +
                                "&grant_type=urn:ietf:params:oauth:grant-type:token-exchange&requested_token_type=code&redirect_uri=" +
                                "$redirectUri&subject_token=$subjectToken" +
                                "&subject_token_type=urn:ietf:params:oauth:token-type:access_token"
                        val request = RequestSpec.forUrl(tokenUrl)
                        request.method = "POST"
                        (request.headers as HashMap<String, String>)["Content-Type"] = "application/x-www-form-urlencoded"
                        request.body = body
                        // Enqueueing returns at once. TokenExchangeCallback handles the response,
                        // and ErrorCallback, given code 4, passes failures to onFailure.
                        val builtRequest = request.build()
                        (client.httpClient as RequestRunner).enqueue(
                            builtRequest,
                            TokenExchangeCallback(client, onSuccess, onFailure, 1),
                            ErrorCallback(4, onFailure)
                        )
                    }
                    return
                }
                2 -> {
                    accountLinkingFragmentRef.accountLinkingViewModel.stats().tracker
                        ?.trackAction("account_linking", "switch.account")
                    // With no host activity, for example when the fragment is detached, the tap is
                    // tracked but no dialog is shown.
                    val activity = accountLinkingFragmentRef.hostActivity()
                    if (activity != null) {
                        val builder = AlertDialog.Builder(activity, R.style.authtoolkit_alertDialogTheme)
                        builder.setTitle(R.string.authtoolkit_continue_with_different_account_title)
                        val template = accountLinkingFragmentRef.resourceString(R.string.authtoolkit_continue_with_different_account_text)
                        val accountProvider = accountLinkingFragmentRef.accountLinkingViewModel.accountProvider
                        val displayName = accountProvider?.currentUser()?.displayName()
                        // Prefers the display name and falls back to the user name when it is blank.
                        val shownName = if (!displayName.isNullOrBlank()) {
                            accountProvider?.currentUser()?.displayName()
                        } else {
                            accountProvider?.currentUser()?.userName()
                        }
                        // The cast expects partnerState to hold PartnerDetails by now; a null
                        // value would throw here.
                        val partnerName = (accountLinkingFragmentRef.accountLinkingViewModel.partnerState.value as PartnerDetails).name
                        // The template takes the shown user name as its first argument and the
                        // partner name as its second. fromHtml with flag 0 renders its markup in
                        // legacy mode.
                        builder.setMessage(Html.fromHtml(String.format(template, shownName, partnerName), 0))
                        builder.setPositiveButton(R.string.authtoolkit_continue, DialogActionListener(1, accountLinkingFragmentRef))
                        builder.setNegativeButton(
                            accountLinkingFragmentRef.resourceString(R.string.authtoolkit_cancel),
                            DialogDismissListener(1)
                        )
                        builder.show()
                    }
                    return
                }
                else -> {
                    accountLinkingFragmentRef.accountLinkingViewModel.stats().tracker?.trackAction("account_linking", "close")
                    accountLinkingFragmentRef.requireActivity().finish()
                    return
                }
            }
        }
}
