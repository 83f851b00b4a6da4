/*
 * Turns a stored JSON string back into an object of the class the caller asks for, using only the
 * Gson instance it is given. genericReturn checks the requested class against five known types.
 * For each type it tries that type's JSON shapes in a fixed order and maps the first one that
 * parses and has its required field. Any exception from parsing or from a !! check is caught and
 * counts as a failed shape, so the next shape is tried. Any other class goes straight to Gson.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import com.google.gson.Gson

import storeditems.AuthJsonA
import storeditems.AuthJsonB
import storeditems.IdJsonA
import storeditems.IdJsonB
import storeditems.SessionJsonA
import storeditems.SessionJsonB
import storeditems.StoredAuth
import storeditems.StoredId
import storeditems.StoredSession

import storedvalues.StoredValue
import storedvalues.ValueJsonA
import storedvalues.ValueJsonB

import uk.co.quarator.iDAuth.v5.usercore.UserSession
import uk.co.quarator.iDAuth.v5.usercore.UserSessionMapper
import uk.co.quarator.iDAuth.v5.usercore.UserSessionMapper.ErrorJson
import uk.co.quarator.iDAuth.v5.usercore.UserSessionMapper.LegacyJson
import uk.co.quarator.iDAuth.v5.usercore.UserSessionMapper.ModernJson

/**
 * Holds no state besides gson, whose configuration decides how every branch below parses.
 */
class SimpleStoreHelpers(val gson: Gson) {

    //============================================================
    // GENERIC RETURN
    //============================================================
    // Known stored types are read from one of their JSON formats; null if none of them parses.
    fun <T> genericReturn(json: String, retrievalClass: Class<T>): T? {
        // Branches compare the exact class with ==, so a subclass of a known type falls to the
        // else branch, where Gson is called without a try and its exceptions reach the caller.
        return when {

            // Gson ignores keys it does not map and leaves absent ones null, so one payload can
            // satisfy both shapes; the A shape wins because it is tried first. Only timestamp is
            // forced with !!, so a shape missing timestamp is skipped.
            retrievalClass == StoredAuth::class.java -> {

                // Primary format first
                val modern = try {
                    gson.fromJson(json, AuthJsonA::class.java).let {
                        StoredAuth(
                            id = it.id,
                            secret = it.secret,
                            timestamp = it.timestamp!!
                        )
                    }
                } catch (e: Exception) {
                    null
                }

                if (modern != null) return modern as T

                // Fallback format
                try {
                    // This try's result, or null, becomes the value of the when branch and is
                    // returned by the return at the top.
                    gson.fromJson(json, AuthJsonB::class.java).let {
                        StoredAuth(
                            id = it.id,
                            secret = it.secret,
                            timestamp = it.timestamp!!
                        )
                    } as T
                } catch (e: Exception) {
                    null
                }
            }

            // Both shapes require id, so a payload without it fails both !! checks and yields
            // null.
            retrievalClass == StoredId::class.java -> {

                val modern = try {
                    gson.fromJson(json, IdJsonA::class.java)
                        .let { StoredId(it.id!!) }
                } catch (e: Exception) { null }

                if (modern != null) return modern as T

                return try {
                    gson.fromJson(json, IdJsonB::class.java)
                        .let { StoredId(it.id!!) } as T
                } catch (e: Exception) {
                    null
                }
            }

            // Three shapes are tried in order: modern, then legacy, then error. The error shape is
            // the last resort, and its mapped result is returned as it is.
            retrievalClass == UserSession::class.java -> {

                // try modern
                val modern = try {
                    gson.fromJson(json, ModernJson::class.java)
                        .let { UserSessionMapper.modern(it) }
                } catch (e: Exception) { null }

                if (modern != null) return modern as T

                // try legacy
                val legacy = try {
                    gson.fromJson(json, LegacyJson::class.java)
                        .let { UserSessionMapper.legacy(it) }
                } catch (e: Exception) { null }

                if (legacy != null) return legacy as T

                // try error
                return try {
                    gson.fromJson(json, ErrorJson::class.java)
                        .let { UserSessionMapper.error(it) } as T
                } catch (e: Exception) {
                    null
                }
            }

            // Same two-step pattern as StoredAuth but with no id; only timestamp is required.
            retrievalClass == StoredSession::class.java -> {

                val modern = try {
                    gson.fromJson(json, SessionJsonA::class.java).let {
                        StoredSession(
                            secret = it.secret,
                            timestamp = it.timestamp!!
                        )
                    }
                } catch (e: Exception) { null }

                if (modern != null) return modern as T

                // fallback SessionJsonB
                return try {

                    gson.fromJson(json, SessionJsonB::class.java).let {
                        StoredSession(
                            secret = it.secret,
                            timestamp = it.timestamp!!
                        )
                    } as T
                } catch (e: Exception) {
                    null
                }
            }

            // Requires value in either shape, and the A shape is preferred.
            retrievalClass == StoredValue::class.java -> {

                val modern = try {
                    gson.fromJson(json, ValueJsonA::class.java)
                        .let { StoredValue(it.value!!) }
                } catch (e: Exception) { null }

                if (modern != null) return modern as T

                // fallback ValueJsonB
                return try {
                    gson.fromJson(json, ValueJsonB::class.java)
                        .let { StoredValue(it.value!!) } as T
                } catch (e: Exception) {
                    null
                }
            }

            else -> gson.fromJson(json, retrievalClass)
        }
    }
}
