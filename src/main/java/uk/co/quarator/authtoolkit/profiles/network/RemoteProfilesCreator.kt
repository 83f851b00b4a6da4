/*
 * Builds the HTTP request that creates a profile and turns the server's reply into a listener
 * callback. buildCreateProfileRequest reads the current session from the SimpleStore-backed
 * AuthTokenSource. It sends the access token as a cookie and posts the display name and date of
 * birth as JSON, with the device locale in the query. handleCreateProfileResponse is called
 * separately with the response, parses it as an error DTO and reports one CreateProfileResult to
 * the listener.
 */
package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import bq.HttpClient
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dq.HttpRequest
import dq.HttpRequestBuilder
import java.util.Locale
import lo.DateOfBirth
import lq.CookieClearer
import oo.AuthTokenSource
import org.json.JSONObject
import po.CreateProfileListener
import qq.AuthSession
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import zp.NetworkResponse

internal class RemoteProfilesCreator(
    private val createProfileListener: CreateProfileListener,
    private val httpClient: HttpClient,
    private val cookieClearer: CookieClearer,
    private val baseUrl: String,
    simpleStore: SimpleStore
) {
    private val authTokenSource: AuthTokenSource = AuthTokenSource(simpleStore)

    fun buildCreateProfileRequest(displayName: String, dateOfBirth: DateOfBirth): HttpRequest<ByteArray> {
        // Throws IllegalStateException when no session is available, so the request is never built
        // without an access token.
        val authSession: AuthSession = authTokenSource.tokenSourceFunction.invoke()
            .orNull() ?: throw IllegalStateException("Access token not set")
        val accessToken = authSession.accessToken

        val payload = JSONObject().apply {
            put("displayName", displayName)
            put("dateOfBirthDay", dateOfBirth.day.toString())
            put("dateOfBirthMonth", dateOfBirth.month.toString())
            put("dateOfBirthYear", dateOfBirth.year.toString())
        }

        val locale: String = Locale.getDefault().toLanguageTag()
        // The locale goes into the query string: a default of en-GB gives baseUrl?lang=en-GB,
        // which assumes baseUrl carries no query of its own.
        return HttpRequestBuilder.forUrl("$baseUrl?lang=$locale").run {
            headers["Cookie"] = "ckns_atkn=${accessToken.value}"
            headers["Content-Type"] = "application/json"
            method = "POST"
            body = payload.toString()

            build()
        }
    }

    fun handleCreateProfileResponse(httpResponse: NetworkResponse) {
        val json = String(httpResponse.body.data)
        // Gson returns null for an empty body, in which case the !! throws NullPointerException
        // instead of reporting a result.
        val dto = Gson().fromJson(json, CreateProfileResponseErrorDto::class.java)!!

        // Field errors are checked in order and only the first one found is reported: a reply with
        // both displayName and dateOfBirth errors yields DisplayNameError only.
        if (dto.errors?.displayName != null) {
            createProfileListener.onResult(CreateProfileResult.DisplayNameError(dto.errors.displayName))
            return
        }

        if (dto.errors?.dateOfBirth != null) {
            createProfileListener.onResult(CreateProfileResult.DateOfBirthError(dto.errors.dateOfBirth))
            return
        }

        // Any other reply, including one with no errors object, yields GeneralError, whose message
        // is null when errors or errors.general is absent.
        return createProfileListener.onResult(CreateProfileResult.GeneralError(dto.errors?.general))
    }

    @Keep
    data class CreateProfileResponseDto(
        @SerializedName("id")
        val profileId: String?
    )

    @Keep
    class CreateProfileResponseError(
        val displayName: String?,
        val general: String?,
        val dateOfBirth: String?
    )

    @Keep
    data class CreateProfileResponseErrorDto(
        @SerializedName("errors")
        val errors: CreateProfileResponseError?
    )
}
