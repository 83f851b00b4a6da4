/*
 * Funnels several callback styles into one suspended CancellableContinuation: request IO failures,
 * HTTP error responses, a Task completion, and a favourites-service result or error. HTTP errors
 * are turned into AuthErrorInfo inside an AuthException and handed back as a Result.failure value
 * instead of being thrown. The favourites callbacks resume only while the continuation is still
 * active.
 */
package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import org.json.JSONException
import org.json.JSONObject

import uk.co.quarator.uas.UASListener
import uk.co.quarator.uas.errors.UASError
import uk.co.quarator.uas.favourites.UASFavourite

public class AccountResponseHandler(val listener: CancellableContinuation<Any?>) : RequestErrorListener, OnCompleteListener<Void?>, UASListener {

    constructor(
        authClient: AuthClient,
        listener: CancellableContinuation<Any?>,
    ) : this(listener)

    constructor(
        listener: CancellableContinuation<Any?>,
        favouritesStore: UasFavouritesStore,
    ) : this(listener)

    /**
     * The IOException arrives wrapped in a Result value through a normal resume, so the awaiting
     * caller must unwrap a Result rather than catch.
     */
    fun onFailure(call: RequestCall, e: IOException) {
        listener.resume(Result.failure<Any?>(e))
    }

    override fun error(requestError: RequestError) {
        // With no response attached, the elvis fallback at the end reports SERVER_ERROR.
        val error = requestError.response?.let { response ->
            val responseString = String(response.data)
            val statusCode = response.statusCode
            // A 400 counts as a validation error only when the body's message is "validationError"
            // and both the errors object and the invalidFields array are present. An unparsable
            // body becomes an empty JSONObject, so it falls through to FAILURE_WITH_ERROR_MESSAGE.
            if (statusCode == 400) {
                val jsonObject = try { JSONObject(responseString) } catch (e: JSONException) { JSONObject() }
                val message = jsonObject.optString("message")
                val errors = jsonObject.optJSONObject("errors")
                val invalidFields = jsonObject.optJSONArray("invalidFields")
                if (message == "validationError" && errors != null && invalidFields != null) {
                    // Messages and error IDs are read from errors under the password and
                    // userIdentifier keys. The IDs pass through mapErrorId to become hints.
                    val passwordErrorMessage = fieldError("message", errors, "password")
                    val usernameErrorMessage = fieldError("message", errors, "userIdentifier")
                    val passwordHint = mapErrorId(fieldError("errorID", errors, "password"))
                    val usernameHint = mapErrorId(fieldError("errorID", errors, "userIdentifier"))
                    return@let AuthErrorInfo(
                        isValidationError = true,
                        passwordErrorMessage = passwordErrorMessage,
                        usernameErrorMessage = usernameErrorMessage,
                        authError = AuthErrorType.USERNAME_VALIDATION_ERROR,
                        errorMessage = null,
                        passwordHint = passwordHint,
                        usernameHint = usernameHint
                    )
                } else {
                    return@let AuthErrorInfo(
                        isValidationError = false,
                        passwordErrorMessage = null,
                        usernameErrorMessage = null,
                        authError = AuthErrorType.FAILURE_WITH_ERROR_MESSAGE,
                        errorMessage = null
                    )
                }
            } else {
                // Example: 403 maps to ACCOUNT_LOCKED_ERROR, while an unlisted code such as 502
                // gets FAILURE_WITH_ERROR_MESSAGE. The message comes from the body's "message"
                // field, or is null when the body is not JSON.
                val errorType = when (statusCode) {
                    401 -> AuthErrorType.AUTHENTICATION_ERROR
                    403 -> AuthErrorType.ACCOUNT_LOCKED_ERROR
                    404 -> AuthErrorType.USER_NOT_FOUND_ERROR
                    500 -> AuthErrorType.SERVER_ERROR
                    else -> AuthErrorType.FAILURE_WITH_ERROR_MESSAGE
                }
                return@let AuthErrorInfo(
                    isValidationError = false,
                    authError = errorType,
                    errorMessage = try { JSONObject(responseString).optString("message") } catch (e: JSONException) { null }
                )
            }
        } ?: AuthErrorInfo(isValidationError = false, authError = AuthErrorType.SERVER_ERROR)
        listener.resume(Result.failure<Any?>(AuthException(error)))
    }

    override fun onComplete(task: Task<Void?>) {
        // A non-null h() resumes the continuation exceptionally. Otherwise k() chooses between
        // cancelling and resuming with i().
        val e = task.h()
        if (e != null) {
            listener.resumeWithException(e)
        } else {
            if (task.k()) {
                listener.cancel()
            } else {
                listener.resume(task.i())
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Any result that is neither a UASFavourite nor null makes this cast throw.
        val favourite = result as UASFavourite?

        if (listener.isActive) {
            AppLogger.info("[Locations] Adding saved location - ${favourite?.metaData?.get("name")}")
            val location = if (favourite != null) {
                UasFavouritesStore.toLocation(favourite)
            } else {
                null
            }
            listener.resume(location)
        }
    }

    override fun onError(uasError: UASError?) {
        if (listener.isActive) {
            AppLogger.error("[Locations] Failed to add saved location - ${uasError?.httpResponseError}")
            // Failure resumes with null, which the caller sees the same way as a null favourite.
            listener.resume(null)
        }
    }
}
