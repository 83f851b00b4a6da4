/*
 * Fetches JSON from endpoints and decodes it into typed responses. Every fetch method first parses
 * the endpoint into a URI and returns null if parsing throws IllegalArgumentException. It then
 * builds the request, wraps it in RemoteSettings and runs RetryingFetch on the dispatcher:
 * fetchWrapped calls it directly with 2, and the other methods go through executeRequest, which
 * passes 10. The result is cast to a pair whose first element is the body string. Some methods
 * also copy its second element, as a Long, into a ttl or timestamp. A null pair gives null, and so
 * does a decode that throws SerializationError or IllegalArgumentException, which is also logged.
 */
package unnamed

class ApiFetcher(
    val service: HttpClient,
    val settingsFactory: SettingsFactory,
    val dispatcher: Dispatcher
) {
    /**
     * Built with 300 as its third argument and applied only to fetchTimedEntity requests.
     */
    val shortTtlPolicy: CachePolicy =
        CachePolicy(false, false, 300, -1, false, false, false, -1, -1, false, false, false, null)
    /**
     * Differs from shortTtlPolicy in its first argument (true) and third argument (-1), and is
     * applied only to fetchWrapped requests.
     */
    val noExpiryPolicy: CachePolicy =
        CachePolicy(true, false, -1, -1, false, false, false, -1, -1, false, false, false, null)

    suspend fun fetchEntity(authToken: String, endpoint: String, apiKey: String): EntityResponse? {
        // A malformed endpoint makes parse or build throw, and the elvis below then returns null
        // from the whole method before any request is made.
        val uri = try {
            val urlBuilder = UrlBuilder(0)
            urlBuilder.parse(null, endpoint)
            urlBuilder.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        val builder = RequestBuilder(11)
        builder.url = uri
        // Only this method adds headers: the api key and a bearer authorization built from
        // authToken.
        builder.header("x-api-key", apiKey)
        builder.header("Authorization", "Bearer $authToken")
        val settings = RemoteSettings(builder)
        // A null result from the fetch makes the let below skip, so the method returns null.
        val pair = executeRequest(service, settings, dispatcher) as Pair<*, *>?
        return pair?.let { (json, _) ->
            val body = json as String
            try {
                val entity = settingsFactory.json.decode(EntityResponse.serializer(), body)
                Logger3.tree.logParsed()
                entity
            } catch (e: SerializationError) {
                Logger3.tree.logParseFailed()
                null
            } catch (e: IllegalArgumentException) {
                Logger3.tree.logParseFailed()
                null
            }
        }
    }

    suspend fun fetchTimedEntity(endpoint: String): Pair<TimedEntity, String>? {
        val uri = try {
            val urlBuilder = UrlBuilder(0)
            urlBuilder.parse(null, endpoint)
            urlBuilder.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        val builder = RequestBuilder(11)
        builder.url = uri
        builder.cacheControl(shortTtlPolicy)
        val settings = RemoteSettings(builder)
        val pair = executeRequest(service, settings, dispatcher) as Pair<*, *>?
        return pair?.let { (json, ttl) ->
            val body = json as String
            // The second pair element is read as a Number and converted to Long before decoding,
            // even if decoding later fails.
            val timestamp = (ttl as Number).toLong()
            val entity = try {
                settingsFactory.json.decode(TimedEntity.serializer(), body)
                    .also { Logger3.tree.logParsed() }
            } catch (e: SerializationError) {
                Logger3.tree.logParseFailed()
                null
            } catch (e: IllegalArgumentException) {
                Logger3.tree.logParseFailed()
                null
            }
            entity?.let {
                // Rebuilds the entity with the fetched timestamp as its first field and copies the
                // other five decoded fields. It returns the raw body alongside the entity.
                Pair(TimedEntity(timestamp, it.enabled, it.name, it.details, it.items, it.extra), body)
            }
        }
    }

    suspend fun fetchRecord(endpoint: String): RecordResponse? {
        val uri = try {
            val urlBuilder = UrlBuilder(0)
            urlBuilder.parse(null, endpoint)
            urlBuilder.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        val builder = RequestBuilder(11)
        builder.url = uri
        val settings = RemoteSettings(builder)
        val pair = executeRequest(service, settings, dispatcher) as Pair<*, *>?
        return pair?.let { (json, ttl) ->
            val body = json as String
            val record = try {
                settingsFactory.json.decode(RecordResponse.serializer(), body)
                    .also { Logger3.tree.logParsed() }
            } catch (e: SerializationError) {
                Logger3.tree.logParseFailed()
                null
            } catch (e: IllegalArgumentException) {
                Logger3.tree.logParseFailed()
                null
            }
            // Overwrites the decoded record's ttl with the pair's second element. On a decode
            // failure, record is null and nothing is set.
            record?.apply { this.ttl = (ttl as Number).toLong() }
        }
    }

    suspend fun fetchList(endpoint: String): List<*>? {
        val uri = try {
            val urlBuilder = UrlBuilder(0)
            urlBuilder.parse(null, endpoint)
            urlBuilder.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        val builder = RequestBuilder(11)
        builder.url = uri
        val settings = RemoteSettings(builder)
        val pair = executeRequest(service, settings, dispatcher) as Pair<*, *>?
        return pair?.let { (json, _) ->
            val body = json as String
            try {
                settingsFactory.json.decode(ListResponse.serializer(), body)
                    .also { Logger3.tree.logParsed() }
            } catch (e: SerializationError) {
                Logger3.tree.logParseFailed()
                null
            } catch (e: IllegalArgumentException) {
                Logger3.tree.logParseFailed()
                null
            }
        }?.response?.body?.items
    }

    suspend fun fetchWrapped(endpoint: String): WrappedResponse? {
        val uri = try {
            val urlBuilder = UrlBuilder(0)
            urlBuilder.parse(null, endpoint)
            urlBuilder.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        val builder = RequestBuilder(11)
        builder.url = uri
        builder.cacheControl(noExpiryPolicy)
        val settings = RemoteSettings(builder)
        // Calls withContext directly with 2 as RetryingFetch's third argument, where
        // executeRequest passes 10.
        val pair = CoroutineScopeFactory.withContext(
            dispatcher,
            RetryingFetch(service, settings, 2, null),
        ) as Pair<*, *>?
        return pair?.let { (json, ttl) ->
            val body = json as String
            val wrapped = try {
                settingsFactory.json.decode(WrappedResponse.serializer(), body)
                    .also { Logger3.tree.logParsed() }
            } catch (e: SerializationError) {
                Logger3.tree.logParseFailed()
                null
            } catch (e: IllegalArgumentException) {
                Logger3.tree.logParseFailed()
                null
            }
            // As in fetchRecord, the ttl from the pair replaces the decoded value only when
            // decoding succeeded.
            wrapped?.apply { this.ttl = (ttl as Number).toLong() }
        }
    }

    companion object {
        @JvmStatic
        suspend fun executeRequest(
            client: HttpClient,
            settings: RemoteSettings,
            dispatcher: Dispatcher
        ): Any? {
            // Runs RetryingFetch on the given dispatcher and returns its result untyped. Every
            // caller here casts that result to Pair<*, *>?.
            return CoroutineScopeFactory.withContext(
                dispatcher,
                RetryingFetch(client, settings, 10, null),
            )
        }
    }
}
