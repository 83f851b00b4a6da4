/*
 * Stores a fixed set of token, user and device types as JSON strings in a StoreCache keyed by
 * name. It persists the whole cache map through an encrypted key-value store over a DataFile.
 * Reads are served from the cache, which is loaded from the file once, in init, and only if it is
 * empty. Stores and entry deletions update the cache first and then persist the full map. Values
 * are checked against an allow-list of classes on both store and retrieve, and shareSignIn
 * assembles sign-in details from stored values for a LoginProviderWriter.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import android.content.ContentValues
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import hq.Encryptor
import io.DeviceIdentifier
import lo.ActiveProfileId
import pq.ClientId
import pq.TokenRefreshTimestamp
import qq.AccessToken
import qq.AccessTokenDto
import qq.IdToken
import qq.IdTokenDto
import qq.RefreshToken
import qq.RefreshTokenDto
import qq.RefreshTokenWithClient
import rq.DeviceToken
import rq.DeviceTokenDto
import uk.co.quarator.iDAuth.v5.TokenRefreshTimestampTypeAdapter
import uk.co.quarator.iDAuth.v5.usercore.UserCore
import uk.co.quarator.iDAuth.v5.usercore.UserCoreDto
import wn.SignInDetails
import xn.LoginProviderWriter

internal class GsonSimpleStore(
    file: DataFile,
    encryptor: Encryptor,
    private val reporter: ErrorReporter?,
    private val cache: StoreCache,
    private val loginProviderWriter: LoginProviderWriter?
) : SimpleStore {
    private val gson: Gson
    private val simpleStoreHelpers: SimpleStoreHelpers
    private val keyValueStore: KeyValueStore
    private var contentValues = ContentValues()

    /**
     * Accepts only the exact classes in the two allow-lists, so a subclass fails because
     * membership uses equality; it reports STORAGE_FAILURE before throwing.
     */
    @Throws(SimpleStoreException::class)
    private fun checkIsAcceptableType(c1: Class<*>) {
        if (!classesWhichCanBeStoredUsingReflection.contains(c1) && !customTypeAdaptersMap.containsKey(c1)) {
            reporter?.report(StoreFailureKind.STORAGE_FAILURE, null)
            throw SimpleStoreException("Cannot store object of class " + c1)
        }
    }

    /**
     * Returns null only when no refresh token is stored; a missing client id is passed on as null.
     */
    private fun getRefreshToken(): RefreshTokenWithClient? {
        val refreshToken = retrieveObjectForClass("REFRESH_TOKEN", RefreshToken::class.java)
        val clientId = retrieveObjectForClass("REFRESH_TOKEN_CLIENT_ID", ClientId::class.java)
        return if (refreshToken != null) {
            RefreshTokenWithClient(refreshToken, clientId)
        } else {
            null
        }
    }

    /**
     * Returns 0 when no timestamp has been stored.
     */
    private fun getTokenRefreshTimeStamp(): Long {
        val timestamp = retrieveObjectForClass("TOKEN_REFRESH_TIMESTAMP", TokenRefreshTimestamp::class.java)
        return if (timestamp != null) timestamp.timestamp else 0L
    }

    private fun getUserPseudonym(): String? {
        val userCore = retrieveObjectForClass("USER_CORE", UserCore::class.java)
        return userCore?.pseudonym
    }

    /**
     * Only updates the in-memory cache, so callers must persist afterwards; types other than the
     * five converted below are serialized as they are, through the adapters registered for
     * ActiveProfileId and TokenRefreshTimestamp.
     */
    private fun writeValueToCache(s: String, o: Any) {
        // Known token and user types are cached in their DTO form
        val dataToCache: Any = if (o is AccessToken) {
            AccessTokenDto(o.value, o.type, o.expiry)
        } else if (o is RefreshToken) {
            RefreshTokenDto(o.tokenValue())
        } else if (o is UserCore) {
            UserCoreDto(
                o.attributes,
                o.accountId,
                o.firstName,
                o.lastName,
                o.pseudonym,
                o.emailConfirmed,
                o.marketingConsent,
                o.termsAccepted,
                o.profileComplete,
                o.childAccount,
                o.locked,
                o.lastUpdated,
                o.locale,
                o.ageGroup
            )
        } else if (o is IdToken) {
            IdTokenDto(o.tokenValue(), o.expiry)
        } else if (o is DeviceToken) {
            DeviceTokenDto(o.token)
        } else {
            o
        }

        cache.put(s, gson.toJson(dataToCache))
    }

    override fun clearStore(force: Boolean?) {
        // Clears the persisted data first, then the in-memory cache.
        keyValueStore.clearStore()
        cache.clearCache()
    }

    override fun deleteEntries(list: Collection<String>) {
        // All keys are removed from the cache, and then the resulting map is persisted once rather
        // than once per key.
        for (s in list) {
            cache.remove(s)
        }
        keyValueStore.persistDataMap(cache.map)
    }

    override fun deleteEntry(s: String) {
        cache.remove(s)
        keyValueStore.persistDataMap(cache.map)
    }

    override fun <T> retrieveObjectForClass(s: String, c1: Class<T>): T? {
        var dataFromCache: String? = null
        // Reading with a class outside the allow-lists throws SimpleStoreException, even if the
        // key exists.
        checkIsAcceptableType(c1)
        // Lookup falls through three keys: the given name, then the class's canonical name, then,
        // for five known names, a fixed alternative key. For example, ACCESS_TOKEN with
        // AccessToken tries cache[ACCESS_TOKEN], then cache[qq.AccessToken], then
        // cache[IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD].
        dataFromCache = cache[s]
        if (dataFromCache == null) {
            dataFromCache = cache[c1.canonicalName]
            if (dataFromCache == null) {
                dataFromCache = when (s) {
                    "REFRESH_TOKEN" -> cache[IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD]
                    "COMSCORE_HASHED_USER_ID" -> cache[IPLAYER_RADIO_COMSCORE_PROGUARD]
                    "USER_CORE" -> cache[IPLAYER_RADIO_USERCORE_PROGUARD]
                    "ACCESS_TOKEN" -> cache[IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD]
                    "ID_TOKEN" -> cache[IPLAYER_RADIO_ID_TOKEN_PROGUARD]
                    else -> null
                }
            }
        }

        // The stored JSON string is decoded into c1 by SimpleStoreHelpers, which holds the same
        // Gson instance.
        return if (dataFromCache != null)
            simpleStoreHelpers.genericReturn(dataFromCache, c1) else null
    }

    override fun shareSignIn(k: SignInSharing) {
        // Any status other than ENABLE sends empty refresh token and client id strings, yet the
        // pseudonym and refresh timestamp are still included.
        val refreshTokenWithClient: RefreshTokenWithClient? = if (k == SignInSharing.ENABLE) {
            getRefreshToken()
        } else {
            null
        }

        var refreshTokenValue = ""
        var clientId = ""
        if (refreshTokenWithClient != null) {
            refreshTokenValue = refreshTokenWithClient.refreshToken.tokenValue() ?: ""
            val clientIdValue: ClientId? = refreshTokenWithClient.clientId
            clientId = clientIdValue?.value ?: ""
        }
        val pseudonym = getUserPseudonym()
        val tokenTimestamp: Long = getTokenRefreshTimeStamp()
        // restricted is always false here, and sharingStatus records the requested status.
        val signInDetails = SignInDetails(refreshTokenValue, tokenTimestamp, pseudonym, sharingStatus = k, restricted = false, clientId = clientId)
        val jsonSignInDetails = gson.toJson(signInDetails)
        // contentValues is a field reused across calls, so each call replaces the previous
        // refreshToken entry before writing.
        contentValues.put("refreshToken", jsonSignInDetails)
        // Needs a non-null loginProviderWriter; with null, the !! throws NullPointerException.
        loginProviderWriter!!.write(contentValues)
    }

    @Throws(SimpleStoreException::class)
    override fun storeObject(s: String, o: Any?) {
        // A null value deletes the key instead of storing it.
        if (o != null) {
            // The type check runs before any cache change, so a rejected object leaves both the
            // cache and the file untouched.
            checkIsAcceptableType(o::class.java)
            writeValueToCache(s, o)
            keyValueStore.persistDataMap(cache.map)
        } else {
            deleteEntry(s)
        }
    }

    @Throws(SimpleStoreException::class)
    override fun storeObjects(map: Map<String, Any?>) {
        // Every value is validated before any is cached, so one rejected value aborts the whole
        // batch with nothing changed.
        for (o in map.values) {
            if (o != null) {
                checkIsAcceptableType(o::class.java)
            }
        }

        for ((key, value) in map) {
            if (value != null) {
                writeValueToCache(key, value)
            } else {
                // Null values remove their key, and the map is persisted once after the loop, even
                // for an empty map.
                cache.remove(key)
            }
        }
        keyValueStore.persistDataMap(cache.map)
    }

    companion object {
        /**
         * Alternative keys that retrieveObjectForClass consults only after both the given key and
         * the canonical class name miss.
         */
        const val IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.c"
        const val IPLAYER_RADIO_COMSCORE_PROGUARD = "uk.co.quarator.iDAuth.g.c.a"
        const val IPLAYER_RADIO_USERCORE_PROGUARD = "uk.co.quarator.iDAuth.g.g.c"
        const val IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.a"
        const val IPLAYER_RADIO_ID_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.b"

        /**
         * Classes serialized by Gson's default reflection; together with customTypeAdaptersMap
         * they form the allow-list.
         */
        private val classesWhichCanBeStoredUsingReflection: List<Class<*>> = listOf(
            AccessToken::class.java, RefreshToken::class.java,
            ClientId::class.java, UserCore::class.java,
            IdToken::class.java, DeviceToken::class.java, DeviceIdentifier::class.java
        )

        /**
         * Classes that need a custom TypeAdapter; init registers each entry on the Gson builder.
         */
        private val customTypeAdaptersMap: Map<Class<*>, TypeAdapter<*>> = mapOf(
            ActiveProfileId::class.java to ActiveProfileIdTypeAdapter(),
            TokenRefreshTimestamp::class.java to TokenRefreshTimestampTypeAdapter()
        )

        const val TAG = "TOKENSTORE"
    }

    init {
        // gson is built first because SimpleStoreHelpers receives it.
        val gsonBuilder = GsonBuilder()
        for ((key, value) in customTypeAdaptersMap) {
            gsonBuilder.registerTypeAdapter(key, value)
        }
        gson = gsonBuilder.create()
        simpleStoreHelpers = SimpleStoreHelpers(gson)
        keyValueStore = EncryptedDataFileKeyValueStore(file, encryptor, reporter)
        // Fetch map from file only on initialisation (after that always single source of truth will be in the StoreCache object)
        if (cache.isEmpty()) {
            // Runs only while the cache is empty, so a cache already filled, for example one
            // shared with another store, is used as it is; if reading throws SimpleStoreException,
            // the exception is dropped and the cache stays empty.
            try {
                val map = keyValueStore.obtainDataMap()
                cache.setMap(map)
            } catch (e1: SimpleStoreException) {
                e1.localizedMessage
            }

        }
    }
}
