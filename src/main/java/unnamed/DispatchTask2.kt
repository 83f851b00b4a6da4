/*
 * Runs one of three deferred actions chosen by kind, each using target and flag. Kind 0 updates a
 * value on a component's player, kind 1 finishes a sign-out operation, and every other kind
 * forwards flag to an AppWebView's listener. The sign-out path checks the registrar result,
 * optionally calls the remote sign-out endpoint and clears auto sign-in data held by other apps,
 * and wipes local token storage. It then posts SignedOutEvent or SignOutFailedEvent on the
 * AuthEventBus and reports auth.success or auth.failure to the operation.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import uk.co.quarator.authtoolkit.autoSignIn.AutoSignInUserData
import uk.co.quarator.authtoolkitshared.AutoSignInOption
import uk.co.quarator.iDAuth.v5.RefreshTokenClientId
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * target must have the type its kind expects, otherwise the cast in run throws ClassCastException.
 */
class DispatchTask2(
    val target: Any, val flag: Boolean, val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val component = (target as fo0).i as ag3
                val sdkInt = msa.a
                val player = component.d
                // Assigns the value and makes the call with code 23 only when flag differs from
                // the current value, so repeating the same flag does nothing.
                if (player.l0 != flag) {
                    player.l0 = flag
                    player.F.f(23, zf3(flag))
                }
            }

            1 -> {
                val operation = target as SignOutOperation
                val registrarHolder = operation.registrarResult as ValueHolder
                val autoSignInStore = operation.autoSignInStore as AutoSignInStore
                val appContext = autoSignInStore.context as Context
                val authStore = operation.authStore as AuthStore
                // Everything below runs only after a successful registrar result. Otherwise the
                // operation is reported as failed and nothing is cleared.
                if ((registrarHolder.value as RegistrarResult).isSuccessful()) {
                    // When flag is true, the sign-out is sent to the server and shared auto
                    // sign-in data is cleared. When false, only local_sign_out_flag is recorded;
                    // both paths then share the local wipe below.
                    if (flag) {
                        val signOutUrl = (operation.idConfig as IdConfigRepository).current().signOutUrl
                        val id = authStore.read(
                            "REFRESH_TOKEN_CLIENT_ID",
                            RefreshTokenClientId::class.java
                        ) as RefreshTokenClientId?
                        val value = id?.value ?: "YOUR_CLIENT_ID"
                        val request = RequestBuilder.forUrl(
                            StringBuilder(signOutUrl).append("?clientId=").append(value)
                                .append("&realm=NMARealm&cassoClientId=YOUR_CLIENT_ID").toString()
                        )
                        val headers = HashMap<String, String>()
                        // A StorageException while reading the refresh token is ignored, so the
                        // request is still sent, just without the Cookie header.
                        try {
                            val token = authStore.read("REFRESH_TOKEN", RefreshToken::class.java) as RefreshToken?
                            if (token != null) {
                                headers["Cookie"] = "ckns_rtkn=" + token.tokenValue
                            }
                        } catch (e: StorageException) {
                        }
                        headers["Accept"] = "application/json"
                        (request.headers as HashMap<String, String>).putAll(headers)
                        val httpRequest = request.build()
                        (operation.httpClient as HttpClient).send(httpRequest, SuccessCallback(21), ErrorCallback(27))
                        val core = authStore.read("USER_CORE", UserCore::class.java) as UserCore?
                        if (core != null) {
                            // The user data keeps only the pseudonym and ENABLE, with empty
                            // strings and 0 elsewhere; it is serialized and written as the
                            // refreshToken value.
                            val data = AutoSignInUserData(
                                "", 0L,
                                core.pseudonym ?: "",
                                AutoSignInOption.ENABLE, true, ""
                            )
                            val serialized = j05.d.b(AutoSignInUserData.serializer(), data)
                            val autoSignInPackageList =
                                (operation.remoteSettings as RemoteSettings).config().getAutoSignInPackageList()
                            val pseudonym = core.pseudonym ?: ""
                            val reporter = autoSignInStore.reporter as EventReporter
                            // Every other app sharing auto sign-in gets the cleared user data
                            val otherPackages = autoSignInPackageList.filter { it != appContext.packageName }
                            for (packageName in otherPackages) {
                                // Each target URI ends with the pseudonym; an empty pseudonym
                                // leaves a trailing slash after contentProvider.
                                val uri = Uri.parse("content://" + packageName + "/contentProvider/" + pseudonym)
                                val values = ContentValues()
                                values.put("refreshToken", serialized)
                                try {
                                    appContext.contentResolver.update(uri, values, null, null)
                                } catch (e: Exception) {
                                    val message = e.message
                                    // Failures whose message contains Unknown URI, or that have no
                                    // message, are dropped silently. All others are reported and
                                    // logged, and the loop continues with the next package.
                                    if (message != null && !message.contains("Unknown URI", false)) {
                                        reporter.report(
                                            MonitoringEvent.AUTO_SIGN_IN_WRITE_ERROR,
                                            appContext.packageName + "error while updating " + packageName + " db"
                                        )
                                        Log.d("AUTHTOOLKIT", "Unable to write to another app's content provider")
                                    }
                                }
                            }
                            // This app's own provider is then cleared with a delete on its base
                            // URI; failures are reported rather than thrown.
                            val ownUri = Uri.parse("content://" + appContext.packageName + "/contentProvider")
                            try {
                                appContext.contentResolver.delete(ownUri, null, null)
                            } catch (e: Exception) {
                                reporter.report(
                                    MonitoringEvent.AUTO_SIGN_IN_WRITE_ERROR,
                                    appContext.packageName + "error while deleting db"
                                )
                                Log.d("AUTHTOOLKIT", "Unable to delete app's content provider")
                            }
                        }
                    } else {
                        (autoSignInStore.storage as ConfigStorage).putString("local_sign_out_flag", true.toString())
                    }
                    // Runs for both flag values: deletes the store file and empties the in-memory
                    // cache, ignoring StorageException, before clearing the session and posting
                    // SignedOutEvent.
                    try {
                        (authStore.secureStorage.storeFile as StoreFile).file.delete()
                        authStore.memoryCache.entries.clear()
                    } catch (e: StorageException) {
                    }
                    operation.clearSession()
                    val signedOut = SignedOutEvent(1)
                    AuthEventBus.getInstance().post(EventDelivery(8, signedOut))
                    operation.notifyResult("auth.success")
                } else {
                    operation.notifyResult("auth.failure")
                    (operation.reporter as EventReporter).report(
                        MonitoringEvent.SIGNED_OUT_FAILED_DUE_TO_REGISTRAR_ERROR,
                        "signed-out-failed-due-to-registrar-error"
                    )
                    val failed = SignOutFailedEvent(8)
                    AuthEventBus.getInstance().post(EventDelivery(12, failed))
                }
            }

            else -> {
                // Any kind other than 0 or 1 lands here; nothing is emitted when the view has no
                // listener.
                val webViewListener = (target as AppWebView).getWebViewListener()
                if (webViewListener != null) {
                    val host = webViewListener.host
                    host.events.emit(WebViewFlagChanged(flag))
                }
            }
        }
    }
}
